/*
 * Refreshes the push message shown on the detail screen. Before the work starts it shows a loading
 * layout, hides the message and the action button row, and builds the push API URL. The background
 * step downloads the messages into pushmsgs.xml when a connection is available. The post step
 * looks for the current message by id among the push messages: if found it reloads the content,
 * otherwise it opens the post board with a toast. The message and button row are shown again at
 * the end.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.data.util.AppUtils;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

import java.io.IOException;
import java.net.MalformedURLException;

public class PushMessageDetailLoadTask extends AsyncTask {

    public final PushMessageDetailActivity activity;

    /**
     * Set on the background thread and read in onPostExecute. When it is false, the activity's
     * message is left as it was.
     */
    public boolean hasNetwork;
    public Context context;
    public String requestUrl;
    public RelativeLayout loadingLayout;

    public PushMessageDetailLoadTask(PushMessageDetailActivity activity, VideoItemClickListener listener) {
        this.activity = activity;
        this.context = activity.context;
    }

    @Override
    public void onPreExecute() {

        loadingLayout = (RelativeLayout) activity.findViewById(R.id.ProPostBoardLoadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        activity.messageLayout.setVisibility(View.GONE);
        ((View) activity.actionButton.getParent()).setVisibility(View.GONE);

        // The version is fixed at 2.1. With a customer id stored, the URL ends in
        // &version=2.1&customer_id= followed by that id; the "none" fallback below means no id is
        // stored.
        requestUrl = context.getString(R.string.appcenter)
                + context.getString(R.string.api_push)
                + "api_key=" + context.getString(R.string.api_key)
                + "&bundle_id=" + context.getString(R.string.bundle_id)
                + "&version=2.1";

        if (!UserPrefs.getCustomerIdOr(context, "none").equalsIgnoreCase("none")) {

            requestUrl += "&customer_id=" + UserPrefs.getCustomerId(context);
        }

        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Thread.currentThread().setName("PushMessageDetailActivity - initiatePushMessageDownload (AsyncTask)");

        hasNetwork = ActivityHelper.checkConnection(context, false);

        if (hasNetwork) {

            try {
                // Download errors are only printed. hasNetwork stays true, so onPostExecute still
                // searches whatever push messages ActivityHelper returns.
                AppUtils.downloadToFile("pushmsgs.xml",
                        requestUrl,
                        context);

            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {

        if (hasNetwork) {

            // Look up the shown message in the downloaded push messages
            boolean messageRemoved = true;
            Context context = activity.context;
            for (Object item : ActivityHelper.getPushMessages(context, AppSettings.getInstance(context).id)) {

                PushMessage msg = (PushMessage) item;
                if (msg.messageId.equals(activity.pushMessage.messageId)) {

                    activity.pushMessage = msg;
                    messageRemoved = false;
                    break;
                }
            }

            if (messageRemoved) {

                activity.openPostBoard();
                Toast.makeText(activity.context,
                        "Message no longer exists.", Toast.LENGTH_LONG).show();
            } else {

                activity.loadMessageContent();
            }

        }

        // Runs in both branches, so the loading layout is hidden whether or not there was network.
        loadingLayout.setVisibility(View.GONE);
        activity.messageLayout.setVisibility(View.VISIBLE);
        ((View) activity.actionButton.getParent()).setVisibility(View.VISIBLE);

        super.onPostExecute(result);
    }
}
