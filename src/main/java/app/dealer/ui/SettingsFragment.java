/*
 * Settings screen fragment. onActivityCreated logs the screen view and stores the host activity as
 * context. It wires the profile, notification and update buttons, plus a debug button for one
 * stored phone value, to listeners that call back into this fragment, then finds the loading
 * layout. checkForUpdates shows that layout and starts an update check task. onActivityResult
 * drives the login and profile flows and refreshes the profile text.
 */
package app.dealer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.accident.data.UpdateCheckTask;
import app.accident.data.UpdateDialogs;
import app.data.util.AnalyticsTracker;
import app.net.UserPrefs;
import app.net.util.AppSettings;
import app.customform.CustomScreenFragment;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;
import com.valvivex.dealerapp.pro.ui.DebugActivity;

import java.util.Calendar;

public class SettingsFragment extends androidx.fragment.app.Fragment {

	public CustomScreenActivity screenActivity;
	/**
	 * Stops the login screen from being started twice when result code 7 arrives again; nothing
	 * here resets it.
	 */
	public boolean loginStarted;
	public Context context;
	/**
	 * Found at the end of onActivityCreated. checkForUpdates hands it to UpdateDialogs as the
	 * loading view, which is null-checked there.
	 */
	public LinearLayout loadingLayout;

	public SettingsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		} else {
			View rootView = inflater.inflate(R.layout.pro_settings_fragment, container, false);
			return rootView;
		}
	}

	public static void openDebugScreen(SettingsFragment fragment) {
		fragment.launchDebugActivity();
	}

	public final void launchDebugActivity() {
		Intent settingsActivity = new Intent(getActivity(), DebugActivity.class);
		startActivity(settingsActivity, null);
	}

	/**
	 * Shows the saved name on the profile button only when the first name is not empty; otherwise
	 * the layout's own text stays. context must already be set, since the names come from
	 * UserPrefs.
	 */
	public final void refreshIdentityText() {
		String firstName = UserPrefs.getFirstName(context);
		String lastName = UserPrefs.getLastName(context);
		if (!firstName.equals("")) {
			TextView identityText = this.getActivity().findViewById(R.id.settings_identity_text);
			identityText.setText("Edit Profile: " + firstName + " " + lastName);
		}
	}

	public static void checkForUpdates(SettingsFragment fragment) {
		FragmentActivity context = fragment.getActivity();
		LinearLayout loadingLayout = fragment.loadingLayout;

		// UpdateDialogs holds these in static fields, set before the task starts so they are in
		// place when it runs.
		UpdateDialogs.appContext = context;
		UpdateDialogs.updateRequired = true;
		UpdateDialogs.loadingView = loadingLayout;
		// With no stored time the value is 0, so any interval has passed.
		UserPrefs.prefs = UpdateDialogs.appContext.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		long mostRecentCheckTime = UserPrefs.prefs.getLong("lastCheckForUpdate", 0);

		// a manual check sets updateRequired, so the check runs regardless of the interval
		if (Calendar.getInstance().getTimeInMillis() - mostRecentCheckTime > UpdateDialogs.ONE_DAY_MILLIS || UpdateDialogs.updateRequired) {
			if (UpdateDialogs.loadingView != null) {
				UpdateDialogs.loadingView.setVisibility(View.VISIBLE);
			}

			(new UpdateCheckTask(null)).execute(new String[0]);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 5, or a screen type of 5, ends the login flow: the type and finish flag are
		// reset and the name is refreshed. Otherwise, result code 7 starts the login screen once,
		// with request code 5.
		if (resultCode != 5 && CustomScreenActivity.screenType != 5) {
			if (resultCode == 7) {
				if (!this.loginStarted) {
					this.loginStarted = true;
					// Static flag in CustomScreenFragment, set before the login screen opens and
					// cleared when the flow ends.
					CustomScreenFragment.finishOnResult = true;
					// The screenActivity instance is used only for its class, to build an explicit
					// intent carrying the "log-in" screen key.
					Intent intent = new Intent(this.getContext(), this.screenActivity.getClass());
					intent.putExtra(CustomScreenActivity.screenExtraKey, "log-in");
					startActivityForResult(intent, 5, null);
				}
			} else if (requestCode == 7) {
				// Request code 7 (the profile editor) refreshes the name, so edits to the profile show up.
				this.refreshIdentityText();
			}
		} else {
			CustomScreenActivity.screenType = 0;
			CustomScreenFragment.finishOnResult = false;
			this.refreshIdentityText();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set first, because refreshIdentityText and the listeners read it.
		context = this.getActivity();

		AnalyticsTracker.trackScreen(this.context, "Settings");
		com.facebook.appevents.AppEventsLogger.newLogger(this.context).logEvent("Settings", null);

		AppSettings.initialize(context);

		// Created only so onActivityResult can take its class for the login intent.
		screenActivity = new CustomScreenActivity();

		RelativeLayout identityButton = this.getActivity().findViewById(R.id.settings_identity_button);
		refreshIdentityText();

		identityButton.setOnClickListener(new SettingsCreateProfileListener(this));

		TextView pushMessageText = this.getActivity().findViewById(R.id.settings_push_message_text);

		RelativeLayout pushMessageButton = this.getActivity().findViewById(R.id.settings_push_message_btn);
		pushMessageButton.setOnClickListener(new NotificationSettingsClickListener(this));

		RelativeLayout checkUpdateButton = this.getActivity().findViewById(R.id.settings_check_update_btn);
		checkUpdateButton.setOnClickListener(new CheckUpdateClickListener(this));

		// The debug button and its border become visible only when the stored phone equals this
		// fixed string.
		String debugNumber = "999999999";
		String userPhone = UserPrefs.getPhone(context);
		if (userPhone.equals(debugNumber)) {
			RelativeLayout debugScreenButton = this.getActivity().findViewById(R.id.settings_debug_btn);
			LinearLayout border = this.getActivity().findViewById(R.id.settings_debug_border);
			debugScreenButton.setVisibility(View.VISIBLE);
			border.setVisibility(View.VISIBLE);
			debugScreenButton.setOnClickListener(new DebugClickListener(this));
		}

		// checkForUpdates reads this field when the update button is tapped.
		this.loadingLayout = this.getActivity().findViewById(R.id.proSettingsLoadingLayout);

	}

}
