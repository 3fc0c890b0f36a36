package core.app.main.pro.listeners;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.NCompassTracActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.util.AppUtils;
import app.data.util.DealerApiClient;

/**
 * Loads the rewards program's look from the dealer's server: the account-number label and the
 * logo in the size for the screen density.
 */
public class RewardsInitTask extends AsyncTask<Void, Void, Bitmap> {

    public final NCompassTracActivity activity;
    public String accountLabel;

    /** The second argument is an unused placeholder; callers pass null. */
    public RewardsInitTask(NCompassTracActivity activity, Void unused) {
        this.activity = activity;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        Thread.currentThread().setName("NCompassTracActivity - RewardsInit (AsyncTask)");
        String url = activity.getString(R.string.appcenter) + "/api/rewards_points/program?api_key="
                + activity.getString(R.string.api_key) + "&bundle_id=" + activity.getString(R.string.bundle_id);
        try {
            JSONObject program = new JSONObject(DealerApiClient.downloadString(url));
            accountLabel = program.optString("account_label");
            int density = activity.getScreenDensityDpi();
            // 120 and 160 dpi take the medium logo, 240 the high one, anything denser the largest.
            String logoUrl = density <= 160 ? program.optString("logo_mdpi")
                    : density == 240 ? program.optString("logo_hdpi") : program.optString("logo_xhdpi");
            if (logoUrl.length() > 0) {
                return AppUtils.downloadBitmap(logoUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Bitmap logo) {
        if (accountLabel != null && accountLabel.length() > 0) {
            activity.accountNumLabel.setText(accountLabel);
        }
        if (logo != null) {
            activity.logoImageView.setImageBitmap(logo);
        }
    }
}
