/*
 * Sends a change for one staff member to the server and then reloads the staff directory. Before
 * the request, the loading overlay is shown and the fragment's content is hidden. Afterwards a
 * StaffDirectoryDownloadTask is started, and its completion hides the overlay and shows the
 * content again. Request failures are only printed, so the reload runs either way.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import app.net.HttpRequest;
import app.core.main.module.ui.StaffDirectoryFragment;
import app.net.ServerUrls;
import app.net.UserPrefs;
import com.valvivex.dealerapp.R;

import java.io.IOException;

public class StaffDirectoryDeleteTask extends AsyncTask {

    public Context context;
    /**
     * true sends an HTTP DELETE and false sends a POST. Both go to the staff member URL built from
     * the customer id and url.
     */
    public boolean deleteFlag;
    public RelativeLayout progressLayout;
    /**
     * Member-specific part handed to getCustomerStaffMemberUrl together with the customer id.
     */
    public String url;
    public final StaffDirectoryFragment fragment;

    public StaffDirectoryDeleteTask(StaffDirectoryFragment fragment, Context context, String url, boolean deleteFlag,
        EmptyStubA stub) {
        this.fragment = fragment;
        this.context = context;
        this.url = url;
        this.deleteFlag = deleteFlag;
    }

    @Override
    public void onPreExecute() {
        this.progressLayout = (RelativeLayout) this.fragment.getActivity().findViewById(R.id.StaffDirectoryFragmentLoadingLayout);
        this.progressLayout.setVisibility(View.VISIBLE);
        this.fragment.contentView.setVisibility(View.GONE);
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Object o) {
        Void voidR = (Void) o;
        // Execution runs on the main thread, so the follow-up download can be started directly
        // from here.
        new StaffDirectoryDownloadTask(this.fragment, null).execute(new Void[0]);
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            HttpRequest request = new HttpRequest(
                ServerUrls.getCustomerStaffMemberUrl(this.fragment.context, UserPrefs.getCustomerId(this.context), this.url));
            if (!this.deleteFlag) {
                request.post();
                request.isSuccess();
            } else {
                request.open("DELETE", false);
                request.isSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
