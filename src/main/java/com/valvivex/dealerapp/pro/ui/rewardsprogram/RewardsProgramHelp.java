package com.valvivex.dealerapp.pro.ui.rewardsprogram;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.data.util.AnalyticsTracker;
import app.rewards.scan.HelpCloseClickListener;
import d.e.p1.z;

/**
 * Shows the Loyalty help text, held as HTML in a string resource. The OK button's listener is
 * given this activity.
 */
public class RewardsProgramHelp extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rewards_program_help);

		TextView rewardsProgramHelpOkButton = findViewById(R.id.RewardsProgramHelpOkButton);

		TextView rewardsProgramHelpDescription = findViewById(R.id.RewardsProgramHelpDescription);
		// The resource holds HTML markup. It is rendered with the same API 24 split as the terms
		// screens, because the flags overload of fromHtml does not exist below N.
		String helpText = (String) getText(R.string.rewards_program_help_text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			rewardsProgramHelpDescription.setText(Html.fromHtml(helpText, Html.FROM_HTML_MODE_COMPACT));
		} else {
			rewardsProgramHelpDescription.setText(Html.fromHtml(helpText));
		}

		AnalyticsTracker.trackScreen(RewardsProgramHelp.this, "Loyalty Help");
		z.c(RewardsProgramHelp.this).a("Loyalty Help", null);

		rewardsProgramHelpOkButton.setOnClickListener(new HelpCloseClickListener(RewardsProgramHelp.this));
	}

}
