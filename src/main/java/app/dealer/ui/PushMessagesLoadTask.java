/*
 * Downloads the user's messages into UserMessages.json in the background, then either starts
 * PushBlurImageTask to reveal the post board or shows an offline notice. The connection check
 * result is stored in connected and decides the branch in onPostExecute; the Boolean result is
 * always true and plays no part in that choice.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.data.util.AppUtils;
import app.net.AppConfig;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;

public class PushMessagesLoadTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Set in doInBackground before the download; stays false if the check throws.
     */
    public boolean connected;
    public final PostBoardFragment fragment;
    public Context context;

    public PushMessagesLoadTask(PostBoardFragment fragment, LeftTabClickListener listener) {
        this.fragment = fragment;
        this.context = this.fragment.context;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        try {
            this.connected = ActivityHelper.checkConnection(this.context, false);
            // Users without a customer id, where the stored value is missing or "0", fetch
            // messages by device registration id; others fetch them by customer id. Exceptions are
            // printed and swallowed, so a failed download still reaches onPostExecute.
            AppUtils.downloadToFile("UserMessages.json", UserPrefs.getCustomerIdOr(this.fragment.context, "0").equalsIgnoreCase("0") ? ServerUrls.getUserMessagesByDeviceUrl(this.fragment.context, UserPrefs.getRegId(this.fragment.getActivityContext())) : ServerUrls.getUserMessagesByCustomerUrl(this.fragment.context, UserPrefs.getCustomerId(this.fragment.context)), this.fragment.getActivityContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (this.connected) {
            // user.id must parse as an integer, or parseInt throws NumberFormatException on the UI
            // thread.
            AppSettings.setSelectedLocation(this.fragment.context, Integer.parseInt(this.fragment.user.id));
            PushBlurImageTask blurTask = new PushBlurImageTask(this.fragment, null);
            // The four parameters go to the ImageSaveTask work in this order: context, the number
            // 1, the background bitmap and its file name.
            Object[] taskParams = new Object[4];
            taskParams[0] = this.fragment.context;
            taskParams[1] = 1;
            taskParams[2] = AppConfig.getBackgroundBitmap(this.fragment.context);
            taskParams[3] = ServerUrls.backgroundFileName(this.fragment.context);
            blurTask.execute(taskParams);
            // Refreshes the options menu once the board has started loading.
            this.fragment.activity.invalidateOptionsMenu();
            return;
        }
        // When offline, the loader is hidden and the empty layout shows a connection message
        // instead of the list.
        this.fragment.loadingLayout.setVisibility(View.GONE);
        this.fragment.emptyLayout.setVisibility(View.VISIBLE);
        ((TextView) this.fragment.activity.findViewById(R.id.proPostBoardEmptyTextViewSmall)).setText("You must be connected to the internet to see messages.");
    }
}
