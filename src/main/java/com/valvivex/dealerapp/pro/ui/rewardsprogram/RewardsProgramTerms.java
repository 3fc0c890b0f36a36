package com.valvivex.dealerapp.pro.ui.rewardsprogram;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.MainDataReader;

/**
 * 
 * Activity class in charge of reading the Loyalty terms from the main data and
 * then showing them on screen.
 *
 *
 */
public class RewardsProgramTerms extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rewards_program_terms);

		TextView termsTextView = findViewById(R.id.RewardsProgramTermsText);

		String readText = null;

		// Loyalty terms come from the main data. The display rules match GenericHtmlTextShow's
		// SHOW_REWARD_PROGRAM case.
		readText = MainDataReader.getLoyaltyTerms(this);

		// Null or empty terms leave the layout text in place. The API 24 check picks the flags
		// overload of fromHtml only where it exists.
		if (readText != null && !readText.isEmpty()) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				termsTextView.setText(Html.fromHtml(readText, Html.FROM_HTML_MODE_COMPACT));
			} else {
				termsTextView.setText(Html.fromHtml(readText));
			}
		}
	}
	
}
