/*
 * Opens the rewards terms screen from the fragment, using the shared request code 10, so any
 * result passes through RewardsFragment.onActivityResult.
 */
package app.rewards.scan;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramTerms;

public class RewardsTermsClickListener implements View.OnClickListener {
    public final RewardsFragment fragment;
    
    public RewardsTermsClickListener(RewardsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), RewardsProgramTerms.class);
        fragment.startActivityForResult(intent, 10, null);
    }
}
