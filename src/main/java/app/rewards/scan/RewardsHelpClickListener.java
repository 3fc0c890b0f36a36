/*
 * Opens the rewards help screen from the fragment. Request code 10 sends its result to
 * RewardsFragment.onActivityResult as well, which acts only on RESULT_OK with a non-empty QR code.
 */
package app.rewards.scan;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramHelp;

public class RewardsHelpClickListener implements View.OnClickListener {
    public final RewardsFragment fragment;
    
    public RewardsHelpClickListener(RewardsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), RewardsProgramHelp.class);
        fragment.startActivityForResult(intent, 10, null);
    }
}
