/*
 * Creates the customer and registers the device with the dealer service in the background, then
 * reacts on the UI thread. onPreExecute copies the activity's context for the background calls to
 * use. onPostExecute syncs vehicles when the activity is flagged and counts a "success" or "true"
 * reply as success. On success it reloads the profile, and during the tutorial it also hides the
 * keyboard and finishes with a flag asking for the staff directory.
 */
package app.dealer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import app.data.util.DealerApiClient;

public class ProfileSaveTask extends AsyncTask<Void, Void, Void> {

    public final ProfileActivity activity;
    public Context context;
    public String result;

    public ProfileSaveTask(ProfileActivity activityInstance, ProfileTaskParams params) {
        this.activity = activityInstance;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DealerApiClient.createNewCustomer(context);
        result = DealerApiClient.registerDevice(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (activity.needsSave) {
            activity.syncVehicles();
        }

        String savedResult = "";
        try {
            // A null reply from registerDevice lands in the catch, which records a failed profile
            // and leaves savedResult empty, so the success branch is skipped.
            savedResult = result.toString();
        } catch (NullPointerException e) {
            ProfileActivity.trackProfileFailed(activity);
        }

        if (savedResult.equals("success") || savedResult.equals("true")) {

            // The profile reload starts on every success, whether or not the tutorial is showing.
            new ProfileLoadTask(activity, (app.dealer.ui.ProfileTaskParams) null).execute();
            // Hide keyboard
            if (activity.showTutorial) {
                View view = activity.getCurrentFocus();
                // The keyboard is hidden only when a view has focus, because the window token
                // comes from that view.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                Intent data = new Intent();
                data.putExtra("LOAD_STAFF_DIRECTORY", true);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }

        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        context = activity.activityContext;
        super.onPreExecute();
    }
}
