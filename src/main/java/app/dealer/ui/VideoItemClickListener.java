/*
 * List click handler on the push message detail screen. It logs a video press tagged with the
 * message id and subject, then opens the tapped video URL with a view intent.
 */
package app.dealer.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import app.util.StringUtils;
import app.data.util.AnalyticsTracker;

import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

public class VideoItemClickListener implements AdapterView.OnItemClickListener {

  public final PushMessageDetailActivity activity;

  public VideoItemClickListener(PushMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    AnalyticsTracker.trackEvent(
        this.activity.context,
        "Push Messages",
        "push_message_detail",
        "button_press",
        "video",
        StringUtils.newBuilder("messageId=").append(this.activity.pushMessage.messageId).append("/subject=").append(this.activity.pushMessage.subject).toString()
    );
    // position indexes videoUrls directly, so the list must show the URLs in the same order, and
    // each entry must be a String.
    Uri uri = Uri.parse((String) this.activity.videoUrls.get(position));
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // Any app that handles the URI may open it; if none does, startActivity throws
    // ActivityNotFoundException.
    this.activity.startActivity(intent);
  }

}
