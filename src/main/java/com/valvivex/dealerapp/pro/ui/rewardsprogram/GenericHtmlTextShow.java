/*
 * Displays one of three HTML texts chosen by the TEXT_TO_SHOW extra: the loyalty terms from
 * MainDataReader, or one of two 700Credit entries read from the main data by key.
 */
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
 * Activity class in charge of showing on screen the HTML text chosen by the
 * TEXT_TO_SHOW extra: the Loyalty terms or the 700Credit terms and privacy policy.
 *
 */
public class GenericHtmlTextShow extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rewards_program_terms);

		TextView termsTextView = findViewById(R.id.RewardsProgramTermsText);

		String textToShow = "", readText = null;

		Bundle bundle = getIntent().getExtras();
		// Extract the data...
		if (bundle != null) {
			textToShow = bundle.getString("TEXT_TO_SHOW");
			// Keys are compared without regard to case. An unknown key leaves readText null, so
			// the text view keeps its layout content.
			if (textToShow.equalsIgnoreCase("SHOW_REWARD_PROGRAM")) {
				readText = MainDataReader.getLoyaltyTerms(this);
			} else if (textToShow.equalsIgnoreCase("SHOW_700_CREDIT_TERMS_CONDITIONS")) {
				readText = MainDataReader.getMainDataValue(this, "TermsAndConditionsFor700Credit");
			} else if (textToShow.equalsIgnoreCase("SHOW_700_CREDIT_PRIVACY_POLICY")) {
				readText = MainDataReader.getMainDataValue(this, "PrivacyPolicyFor700Credit");
			}
		}

		if (readText != null && !readText.isEmpty()) {
			// Android N and later get the compact flag; older releases use the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				termsTextView.setText(Html.fromHtml(readText, Html.FROM_HTML_MODE_COMPACT));
			} else {
				termsTextView.setText(Html.fromHtml(readText));
			}
		}
	}
}
