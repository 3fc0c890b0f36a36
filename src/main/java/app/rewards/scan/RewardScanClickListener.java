/*
 * Opens the scan screen for one reward row, tagged as a reward and carrying its id and image, with
 * an empty title and description. Request code 10 routes the scan result back to
 * RewardsFragment.onActivityResult, which redeems it.
 */
package app.rewards.scan;

import android.content.Intent;
import android.view.View;

import app.accident.data.model.RewardItem;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramScanActivity;

public class RewardScanClickListener implements View.OnClickListener {
    public final RewardsFragment fragment;
    public final RewardItem reward;

    public RewardScanClickListener(RewardsFragment fragment, RewardItem reward) {
        this.fragment = fragment;
        this.reward = reward;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getContext(), RewardsProgramScanActivity.class);
        intent.putExtra("reward_or_task", "reward_or_task_result_reward");
        intent.putExtra("id", this.reward.id);
        intent.putExtra("image", this.reward.imageUrl);
        intent.putExtra("title", "");
        intent.putExtra("description", "");
        this.fragment.startActivityForResult(intent, 10, null);
    }
}
