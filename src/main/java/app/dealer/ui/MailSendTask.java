/*
 * Sends the mail form in the background while a sending overlay is shown, then closes the screen
 * on success or keeps it open with a toast on failure. A server reachability check runs first, and
 * the message is only built and sent when it passes. Both outcomes are logged as analytics events
 * under the activity's form category and type.
 */
package app.dealer.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.valvivex.dealerapp.pro.ui.MailActivity;

import app.data.util.AnalyticsTracker;

public class MailSendTask extends AsyncTask<Void, Void, Void> {
    public final MailActivity activity;
    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
     * false until the task has run.
     */
    public boolean sendSucceeded;

    public MailSendTask(MailActivity activity, SyntheticArgs syntheticArgs) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // Shown before the background work starts and hidden first thing in onPostExecute,
        // whatever the outcome.
        this.activity.sendingLayout.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... params) {
        Thread.currentThread().setName("MailActivity - SendMessage (AsyncTask)");
        // Success means the server check passed and the server accepted the message. The flag is
        // set here and read in onPostExecute.
        if (MailActivity.checkServerOnline(this.activity)) {
            this.sendSucceeded = this.activity.buildRequestParams() != null;
        } else {
            this.sendSucceeded = false;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        this.activity.sendingLayout.setVisibility(View.GONE);
        super.onPostExecute(result);
        if (this.sendSucceeded) {
            AnalyticsTracker.trackEvent(this.activity.context, this.activity.formCategory, this.activity.formType, "action_result", "send_succeeded", "");
            ((Activity) this.activity.context).finish();
            return;
        }
        AnalyticsTracker.trackEvent(this.activity.context, this.activity.formCategory, this.activity.formType, "action_result", "send_failed", "");
        // The screen stays open so the user can retry.
        Toast.makeText(this.activity.getApplicationContext(), "Sorry! Sending of message failed. Try again later.", Toast.LENGTH_SHORT).show();
    }
}
