/*
 * Loads the rewards, tasks and balance for RewardsFragment in one background pass and renders them
 * all on the main thread. The three URLs must be given in the order rewards, tasks, balance, and
 * the results keep the same indices. A loading panel is visible from onPreExecute until
 * onPostExecute finishes.
 */
package app.rewards.scan;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import app.accident.data.model.RewardItem;
import app.net.ApiClient;
import app.net.AppConfig;
import com.valvivex.dealerapp.R;

import java.util.List;

public class RewardsLoadTask extends AsyncTask<String, Void, String[]> {
    public final RewardsFragment fragment;
    public RelativeLayout loadingLayout;
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.loadingLayout = (RelativeLayout) this.fragment.getActivity().findViewById(R.id.RewardsProgramLoadingLayout);
        this.loadingLayout.setVisibility(View.VISIBLE);
    }
    
    public RewardsLoadTask(RewardsFragment fragment, RewardsLedgerClickListener param) {
        this.fragment = fragment;
    }
    
    @Override
    public String[] doInBackground(String... params) {
        // The three requests run one after another on the background thread.
        return new String[] {
            ApiClient.fetchBody(params[0], this.fragment.getContext(), true),
            ApiClient.fetchBody(params[1], this.fragment.getContext(), true),
            ApiClient.fetchBody(params[2], this.fragment.getContext(), true)
        };
    }
    
    @Override
    public void onPostExecute(String[] result) {
        super.onPostExecute(result);
        // The balance goes first: each reward row shows progress against it.
        RewardsFragment.setBalanceJson(this.fragment, result[2]);
        RewardsFragment.updateBalance(this.fragment);
        // rewardsJson is stored so that BalanceLoadTask can re-render the rewards later without
        // fetching them again.
        this.fragment.rewardsJson = result[0];
        RewardsFragment.refreshRewards(this.fragment, AppConfig.parseRewards(RewardsFragment.getRewardsJson(this.fragment)));
        List<RewardItem> tasks = AppConfig.parseRewards(result[1]);
        this.fragment.renderTasks(tasks);
        this.loadingLayout.setVisibility(View.GONE);
    }
}
