/*
 * Opens the points history screen, passing the last balance response as historyJson.
 * LedgerLoadTask reads the Entries array from that JSON, so the history shown comes from the most
 * recent balance load.
 */
package app.rewards.scan;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramLedgerActivity;

public class RewardsLedgerClickListener implements View.OnClickListener {
    public final RewardsFragment fragment;
    
    public RewardsLedgerClickListener(RewardsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), RewardsProgramLedgerActivity.class);
        intent.putExtra("historyJson", fragment.balanceJson);
        fragment.startActivityForResult(intent, 10, null);
    }
}
