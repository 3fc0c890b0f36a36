/*
 * Records a screen view with the analytics tracker on creation; this activity sets no layout.
 */
package com.valvivex.dealerapp.pro.ui.mygarage;

import android.app.Activity;
import android.os.Bundle;

import app.data.util.AnalyticsTracker;

public class PendingDropOffActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackScreen(this, "Pending Drop Off");
	}
}
