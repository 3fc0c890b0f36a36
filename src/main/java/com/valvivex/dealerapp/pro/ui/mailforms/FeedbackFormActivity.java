/*
 * Shows the feedback form screen by inflating its layout when the activity is created; the form's
 * main layout is looked up, but no behaviour is attached to it.
 */
package com.valvivex.dealerapp.pro.ui.mailforms;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valvivex.dealerapp.R;

public class FeedbackFormActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_form);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.feedbackFormMainLayout);
		
	}
	
}
