package core.app.main.pro.listeners;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.NCompassTracActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.data.util.AnalyticsTracker;
import app.data.util.DealerApiClient;
import core.app.main.pro.logic.models.RewardsData;

/**
 * Looks up the points balance of an account: params[0] is the account number, params[1] the zip
 * code. Shows the loading view meanwhile, then the account's name and balance, or the edit form
 * again when the server knows no such account.
 */
public class RewardsLookupTask extends AsyncTask<String, Void, RewardsData> {

    public final NCompassTracActivity activity;

    /** The second argument is an unused placeholder; callers pass null. */
    public RewardsLookupTask(NCompassTracActivity activity, Void unused) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.editView.setVisibility(View.GONE);
        activity.readonlyView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public RewardsData doInBackground(String... params) {
        Thread.currentThread().setName("NCompassTracActivity - RewardsLookup (AsyncTask)");
        try {
            String url = activity.getString(R.string.appcenter) + "/api/rewards_points?api_key="
                    + activity.getString(R.string.api_key) + "&bundle_id=" + activity.getString(R.string.bundle_id)
                    + "&account_number=" + URLEncoder.encode(params[0], "UTF-8")
                    + "&zip_code=" + URLEncoder.encode(params[1], "UTF-8");
            JSONObject account = new JSONObject(DealerApiClient.downloadString(url));
            // An unknown account or a zip code that doesn't match comes back without success.
            if (!account.optBoolean("success")) {
                return null;
            }
            RewardsData data = new RewardsData();
            data.accountNumber = params[0];
            data.userName = account.optString("name");
            data.pointsBalance = account.optString("points");
            return data;
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(RewardsData data) {
        activity.loadingView.setVisibility(View.GONE);
        if (data == null) {
            AnalyticsTracker.trackEvent(activity.context, "Rewards Points", "rewards_points", "action_result", "lookup_failed", "");
            Toast.makeText(activity.context, "No rewards account was found for this account number and zip code.", Toast.LENGTH_LONG).show();
            activity.showEditForm();
            return;
        }
        activity.rewardsData = data;
        AnalyticsTracker.trackScreen(activity.context, "Rewards Points");
        activity.userNameText.setText(data.userName);
        activity.pointsBalanceText.setText(data.pointsBalance);
        activity.readonlyView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_anim));
        activity.readonlyView.setVisibility(View.VISIBLE);
        activity.isEditMode = false;
        activity.invalidateOptionsMenu();
    }
}
