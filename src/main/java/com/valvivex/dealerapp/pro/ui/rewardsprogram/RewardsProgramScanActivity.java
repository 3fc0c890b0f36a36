/*
 * Shows one reward or task from the intent extras and starts a QR scan for it through
 * CameraActivity. startScan checks in turn for a stored profile, a camera and the camera
 * permission. A RESULT_OK from the camera on request code 10 goes back to the caller with the id,
 * title and reward_or_task values kept from the extras, and this screen finishes. Opening with no
 * stored first name starts ProfileActivity on request code 0, which onActivityResult does not act
 * on.
 */
package com.valvivex.dealerapp.pro.ui.rewardsprogram;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.CameraActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.net.util.AppSettings;
import app.rewards.scan.RewardsScanClickListener;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.Picasso;

/**
 * 
 * Activity that shows a reward or task and lets the user scan a QR code for it;
 * the scan result is returned to the calling activity.
 *
 */
public class RewardsProgramScanActivity extends AppCompatActivity {
	
	public Context context;
	
	public TextView titleView, descriptionView;
	public ImageView image;
	public Button scanButton;
	public String reward_or_task,title,id,firstName;

	/**
	 * Reads the first name from UserData again instead of relying on onCreate, so a profile saved
	 * since then is seen. With no profile, a toast appears near the top, 150 pixels down; with no
	 * camera, another toast explains it.
	 */
	public static void startScan(RewardsProgramScanActivity activity) {

		SharedPreferences settings = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		activity.firstName = settings.getString("firstName", "noProfileAvailable");
		
		if (activity.firstName.equals("noProfileAvailable")) {
			Toast toast = Toast.makeText(activity.context, R.string.please_enter_your_profile_information_,	
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
			toast.show();
		} else {
			if (AppUtils.hasSystemFeature(activity.context, PackageManager.FEATURE_CAMERA)) {
				// Runtime permission is requested only on Android M and later, where
				// requestPermissions exists; below M the camera opens at once. The permission
				// reply comes back with request code 1.
				if (ContextCompat.checkSelfPermission(activity.context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
					activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
				} else {
					Intent i = new Intent(activity.context, CameraActivity.class);
					i.putExtra("fromWhatActivity", "from_rewards_program");
					// Request code 10 is the one that onActivityResult turns into this screen's
					// result.
					activity.startActivityForResult(i, 10);
				}
			} else {
				Toast.makeText(activity.context, activity.context.getString(R.string.noCameraMessage),Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// qr_result is copied from the camera's reply; id, title and reward_or_task come from the
		// fields set in onCreate.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				Intent i = new Intent();
				i.putExtra("id_reward_result", id);
				i.putExtra("title_reward_result", title);
				i.putExtra("reward_or_task_result", reward_or_task);
				i.putExtra("qr_result", intent.getStringExtra("qr_result"));
				setResult(RESULT_OK, i);
				finish();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		
		setContentView(R.layout.fragment_rewards_program_scan);

		image = findViewById(R.id.FragmentRewardsProgramScanImage);
		titleView = findViewById(R.id.FragmentRewardsProgramScanTitle);
		descriptionView = findViewById(R.id.FragmentRewardsProgramScanDescription);
		scanButton = findViewById(R.id.FragmentRewardsProgramScanButton);
		
		Picasso.with(context).load(getIntent().getStringExtra("image")).into(image, null);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		reward_or_task = getIntent().getStringExtra("reward_or_task");
		titleView.setText(getIntent().getStringExtra("title"));
		descriptionView.setText(getIntent().getStringExtra("description"));

		// The button tint comes from the configured primary color string. Color.parseColor throws
		// IllegalArgumentException for a value it cannot parse.
		scanButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(AppSettings.getInstance(context).getPrimaryColor())));
		
		scanButton.setOnClickListener(new RewardsScanClickListener(this));
		
		// Any reward_or_task value other than reward_or_task_result_reward is logged as a task
		// detail screen.
		if (reward_or_task.equalsIgnoreCase("reward_or_task_result_reward")) {
			AnalyticsTracker.trackScreen(RewardsProgramScanActivity.this, "Loyalty Reward Detail");
			AppEventsLogger.newLogger(RewardsProgramScanActivity.this).logEvent("Loyalty Reward Detail", null);
		} else {
			AnalyticsTracker.trackScreen(RewardsProgramScanActivity.this, "Loyalty Task Detail");
			AppEventsLogger.newLogger(RewardsProgramScanActivity.this).logEvent("Loyalty Task Detail", null);
		}
		
		SharedPreferences settings = getSharedPreferences("UserData", Context.MODE_PRIVATE);
		firstName = settings.getString("firstName", "noProfileAvailable");
		
		if (firstName.equals("noProfileAvailable")) {

			Intent i = new Intent(RewardsProgramScanActivity.this, ProfileActivity.class);
			startActivityForResult(i, 0);

		}
	}
}
