/*
 * Closes the rewards help screen when its close control is tapped, by finishing that activity.
 */
package app.rewards.scan;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramHelp;

public class HelpCloseClickListener implements View.OnClickListener {
    public final RewardsProgramHelp activity;

    public HelpCloseClickListener(RewardsProgramHelp rewardsProgramHelp) {
        this.activity = rewardsProgramHelp;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
