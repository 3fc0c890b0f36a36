package app.core.main.shared.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;

import com.valvivex.dealerapp.pro.ui.StaffDirectoryTutorialActivity;

import app.data.model.StaffEntry;
import app.net.HttpRequest;
import app.net.ServerUrls;
import app.net.UserPrefs;

import java.io.IOException;

/**
 * Save on the team-member chooser: adds each checked person to the customer's team on the
 * dealer's server (a POST per member), then closes the chooser with RESULT_OK.
 */
public class StaffSaveTask extends AsyncTask<Void, Void, Void> {

    public final StaffDirectoryTutorialActivity activity;
    public Context context;

    /** The second argument is an unused placeholder; callers pass null. */
    public StaffSaveTask(StaffDirectoryTutorialActivity activity, Void unused) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        context = activity.context;
    }

    @Override
    public Void doInBackground(Void... params) {
        Thread.currentThread().setName("StaffDirectoryTutorialActivity - SaveStaff (AsyncTask)");
        SparseBooleanArray checked = activity.listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (!checked.valueAt(i)) {
                continue;
            }
            StaffEntry member = (StaffEntry) activity.staffList.get(checked.keyAt(i));
            try {
                HttpRequest request = new HttpRequest(ServerUrls.getCustomerStaffMemberUrl(context, UserPrefs.getCustomerId(context), member.id));
                request.post();
                request.isSuccess();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
