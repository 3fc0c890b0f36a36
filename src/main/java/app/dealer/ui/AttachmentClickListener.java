package app.dealer.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import app.data.util.AnalyticsTracker;

/**
 * "View Attachment" on a push message: opens the attachment, which the dealer's server keeps under
 * the message's attachment path, in the app that views that kind of file.
 */
public class AttachmentClickListener implements View.OnClickListener {

    public final PushMessageDetailActivity activity;

    public AttachmentClickListener(PushMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.context, "Push Messages", "push_message_detail", "button_press", "view_attachment",
                "message_id=" + activity.pushMessage.messageId + "/subject=" + activity.pushMessage.subject);
        String url = activity.getString(R.string.appcenter) + activity.pushMessage.attachmentPath;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
