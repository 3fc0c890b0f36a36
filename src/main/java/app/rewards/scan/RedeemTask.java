/*
 * Submits a scanned reward or task QR code through RewardsFragment and reports the outcome in a
 * toast. Callers set rewardId, qrCode and successMessage before calling execute. On success it
 * starts a BalanceLoadTask, so the balance and reward progress refresh.
 */
package app.rewards.scan;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.data.model.AboutUsContent;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.util.AppSettings;

public class RedeemTask extends AsyncTask<Void, String, String> {
    public final RewardsFragment fragment;
    public String qrCode;
    public String rewardId;
    public String successMessage;
    public Context context;
    
    @Override
    public void onPreExecute() {
        // The context is captured on the main thread before the background work reads it.
        this.context = this.fragment.getContext();
    }
    
    public RedeemTask(RewardsFragment fragment, RewardsLedgerClickListener param) {
        this.fragment = fragment;
    }
    
    @Override
    public String doInBackground(Void... voids) {
        return RewardsFragment.submitScan(this.fragment, this.rewardId, this.qrCode, this.context);
    }
    
    @Override
    public void onPostExecute(String result) {
        // Only the exact result "OK" counts as success; any other text is shown to the user as the
        // message.
        Toast.makeText(this.fragment.getContext(), result.equals("OK") ? this.successMessage : result, Toast.LENGTH_LONG).show();
        if (result.equals("OK")) {
            AboutUsContent settings = AppSettings.getInstance(this.fragment.getActivity());
            String url = ServerUrls.getRewardsBalanceUrl(this.fragment.getActivity(), settings.locationId, UserPrefs.getCustomerId(this.fragment.getContext()));
            new BalanceLoadTask(this.fragment, null).execute(url);
        }
    }
}
