/*
 * Manages a rewards account screen that switches between an edit form, a read-only view and a
 * loading view. onCreate starts RewardsInitTask, then runs RewardsLookupTask if a number and zip
 * are already stored in UserPrefs, or opens the edit form if not. The options menu follows
 * isEditMode: Save validates, stores the values and looks them up; Edit reopens the form; Refresh
 * repeats the lookup. Both tasks receive this activity.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.util.StringUtils;
import app.net.UserPrefs;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import core.app.main.pro.logic.models.RewardsData;
import app.data.util.AnalyticsTracker;
import com.facebook.appevents.AppEventsLogger;
import core.app.main.pro.listeners.RewardsInitTask;
import core.app.main.pro.listeners.RewardsLookupTask;

public class NCompassTracActivity extends AppCompatActivity {

	public EditText zipCodeEditText;
	public EditText accountNumEditText;

	public TextView accountNumLabel;
	public TextView userNameText;
	public TextView pointsBalanceText;

	public ImageView logoImageView;

	public LinearLayout editView;
	public RelativeLayout readonlyView;
	public RelativeLayout loadingView;

	/**
	 * Read by onPrepareOptionsMenu. showEditForm sets it true, and nothing in this class resets it
	 * to false.
	 */
	public boolean isEditMode;

	public Context context;

	public RewardsData rewardsData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ncompass_trac_activity);
		context = NCompassTracActivity.this;

		zipCodeEditText = (EditText) findViewById( R.id.ncompass_trac_zip_code_edit );
		accountNumEditText = (EditText) findViewById( R.id.ncompass_trac_account_num_edit );
		accountNumLabel = (TextView) findViewById( R.id.ncompass_trac_account_num_label );
		userNameText = (TextView) findViewById( R.id.ncompass_trac_user_name );
		pointsBalanceText = (TextView) findViewById( R.id.ncompass_trac_points_balance );
		editView = (LinearLayout) findViewById( R.id.ncompass_trac_edit_view );
		readonlyView = (RelativeLayout) findViewById( R.id.ncompass_trac_readonly_view );
		loadingView = (RelativeLayout) findViewById( R.id.ncompass_trac_loading_view );
		logoImageView = (ImageView) findViewById( R.id.ncompass_trac_image );

		new RewardsInitTask(this, null).execute();

		accountNumEditText.setText(UserPrefs.getRewardsNumber(this));
		zipCodeEditText.setText(UserPrefs.getZipcode(this));
		// Color.parseColor throws IllegalArgumentException if the stored primary colour is not a
		// recognised colour string.
		pointsBalanceText.setTextColor(Color.parseColor(AppSettings.getInstance(this).getPrimaryColor()));

		// Both stored values must be non-empty for a direct lookup; a null or empty value for
		// either sends the user to the edit form.
		if ((UserPrefs.getRewardsNumber(context) != null && UserPrefs.getRewardsNumber(context).length() > 0) &&
				(UserPrefs.getZipcode(context) != null && UserPrefs.getZipcode(context).length() > 0))
		{
			new RewardsLookupTask(this, null).execute(UserPrefs.getRewardsNumber(context), UserPrefs.getZipcode(context));
		}
		else
		{
			showEditForm();
		}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_ncompass_trac, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			case R.id.ncompass_trac_menu_save:

				AnalyticsTracker.trackEvent(context, "Rewards Points", "rewards_points", "button_press", "save", "");
				
				boolean validated = true;

				// Only the first failing check shows an alert, so an empty account number takes
				// precedence over a bad zip.
				if (StringUtils.textLength(accountNumEditText) == 0)
				{
					showBlankFieldError(R.string.blank_account_number);
					validated = false;
				}
				else if (StringUtils.textLength(zipCodeEditText) == 0 || StringUtils.textLength(zipCodeEditText) < 5)
				{
					showBlankFieldError(R.string.blank_zip_code);
					validated = false;
				}

				if (validated) {

					InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
				    imm.hideSoftInputFromWindow( zipCodeEditText.getWindowToken(), 0 );

					String accountNum = accountNumEditText.getText().toString();
					String zipCode = zipCodeEditText.getText().toString();

					// Saved before the lookup: the account number through setRewardsNumber, and
					// the zip under the "zipcode" key through saveString.
					UserPrefs.setRewardsNumber(this, accountNum);
					UserPrefs.saveString(this, "zipcode", zipCode);

					new RewardsLookupTask(this, null).execute(accountNum, zipCode);
				}
				return true;
				
			case R.id.ncompass_trac_menu_edit:

				AnalyticsTracker.trackEvent(context, "Rewards Points", "rewards_points", "button_press", "edit", "");
				showEditForm();
				return true;

			case R.id.ncompass_trac_menu_refresh:

				AnalyticsTracker.trackEvent(context, "Rewards Points", "rewards_points", "button_press", "refresh", "");
				// Unlike Save, Refresh sends the values stored in UserPrefs and ignores what the
				// fields currently contain.
				new RewardsLookupTask(this, null).execute(UserPrefs.getRewardsNumber(context), UserPrefs.getZipcode(context));
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){

		// In edit mode only Save is shown; otherwise Edit and Refresh are shown and Save is
		// hidden.
		if (isEditMode)
		{
			menu.findItem(R.id.ncompass_trac_menu_edit).setVisible(false);
			menu.findItem(R.id.ncompass_trac_menu_save).setVisible(true);
			menu.findItem(R.id.ncompass_trac_menu_refresh).setVisible(false);
		}
		else
		{
			menu.findItem(R.id.ncompass_trac_menu_edit).setVisible(true);
			menu.findItem(R.id.ncompass_trac_menu_save).setVisible(false);
			menu.findItem(R.id.ncompass_trac_menu_refresh).setVisible(true);
		}
	    return true;
	}

	public final int getScreenDensityDpi() {
		return context.getResources().getDisplayMetrics().densityDpi;	   
	}

    /**
     * Hides the other two views and fades the form in, then marks edit mode and invalidates the
     * menu so onPrepareOptionsMenu swaps the buttons.
     */
    public final void showEditForm()
    {
    	AnalyticsTracker.trackScreen(context, "Rewards Points Edit Info");
		AppEventsLogger.newLogger(context).logEvent("Rewards Points Edit Info", null);

        readonlyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
		editView.startAnimation(fadeIn);
        editView.setVisibility(View.VISIBLE);

        isEditMode = true;
        this.invalidateOptionsMenu();
    }

	public final void showBlankFieldError(int messageResourceId)
	{
		String message = getString(messageResourceId);
		ActivityHelper.showAlert(this, getString(R.string.blank_field1), message);
	}
}
