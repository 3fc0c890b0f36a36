/*
 * Starts a rewards scan when the view is tapped by passing the owning activity to
 * RewardsProgramScanActivity.startScan.
 */
package app.rewards.scan;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramScanActivity;

public class RewardsScanClickListener implements View.OnClickListener {

    public final RewardsProgramScanActivity activity;

    public RewardsScanClickListener(RewardsProgramScanActivity rewardsProgramScanActivity) {
        this.activity = rewardsProgramScanActivity;
    }

    @Override
    public void onClick(View view) {
        RewardsProgramScanActivity.startScan(this.activity);
    }
}
