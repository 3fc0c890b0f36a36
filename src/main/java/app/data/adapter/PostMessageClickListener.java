package app.data.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import app.net.UserPrefs;

/**
 * Opens a post board message in its detail screen, remembering its list position first.
 */
public class PostMessageClickListener implements View.OnClickListener {
    public final Activity activity;
    public final PushMessage message;
    public final int position;

    public PostMessageClickListener(Activity activity, PushMessage message, int position) {
        this.activity = activity;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        UserPrefs.saveInt(activity, "pushMessageListPosition", position);
        Intent intent = new Intent(activity, PushMessageDetailActivity.class);
        intent.putExtra("pushMessage", message);
        activity.startActivity(intent);
    }
}
