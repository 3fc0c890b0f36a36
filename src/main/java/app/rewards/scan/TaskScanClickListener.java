/*
 * Opens the scan screen for one task row, tagged as a task and carrying its id, image, title and
 * description. The scan result comes back with request code 10 to
 * RewardsFragment.onActivityResult, which shows the earned-points message for any type other than
 * a reward.
 */
package app.rewards.scan;

import android.content.Intent;
import android.view.View;

import app.accident.data.model.RewardItem;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramScanActivity;

public class TaskScanClickListener implements View.OnClickListener {
    public final RewardsFragment fragment;
    public final RewardItem task;

    public TaskScanClickListener(RewardsFragment fragment, RewardItem task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getContext(), RewardsProgramScanActivity.class);
        intent.putExtra("reward_or_task", "reward_or_task_result_task");
        intent.putExtra("id", this.task.id);
        intent.putExtra("image", this.task.imageUrl);
        intent.putExtra("title", this.task.title);
        intent.putExtra("description", this.task.description);
        this.fragment.startActivityForResult(intent, 10, null);
    }
}
