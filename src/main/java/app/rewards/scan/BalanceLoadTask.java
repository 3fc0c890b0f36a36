/*
 * Fetches the rewards balance on a background thread. Then, on the main thread, it stores the
 * balance in RewardsFragment, redraws the balance text and re-renders the reward rows so their
 * progress reflects the new balance.
 */
package app.rewards.scan;

import android.os.AsyncTask;

import app.net.ApiClient;
import app.net.AppConfig;

public class BalanceLoadTask extends AsyncTask<String, Void, String> {
    public final RewardsFragment fragment;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    public BalanceLoadTask(RewardsFragment fragment, RewardsLedgerClickListener rewardsLedgerClickListener) {
        this.fragment = fragment;
    }

    @Override
    public String doInBackground(String... urls) {
        return ApiClient.fetchBody(urls[0], this.fragment.getContext(), true);
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        RewardsFragment.setBalanceJson(this.fragment, result);
        RewardsFragment.updateBalance(this.fragment);
        // Rewards are rebuilt from the stored rewardsJson, so no second request is made.
        RewardsFragment.refreshRewards(this.fragment, AppConfig.parseRewards(RewardsFragment.getRewardsJson(this.fragment)));
    }
}
