/*
 * Runs the first scheduling screen: it shows the customer's name, phone and email from the
 * UserData preferences, picks a vehicle from VehicleDataSource and draws its mileage as a
 * seven-cell odometer. onCreate logs analytics, may show a migration alert, and opens
 * ProfileActivity when no first name is stored. onResume rebuilds the whole layout each time, so
 * coming back from another screen shows fresh data. The click listeners from app.pelritix receive
 * the activity itself, whose fields are public. A child that returns RESULT_OK with
 * cancelButtonPressed on request code 1 ends this screen.
 */
package com.valvivex.dealerapp.pro.ui.pelritix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ServicePackage;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import app.data.util.AnalyticsTracker;
import app.data.util.DealerApiClient;
import app.data.util.VehicleMigrator;
import app.data.util.VinLookupDialog;
import app.net.helper.ActivityHelper;
import app.storage.VehicleDataSource;
import app.pelritix.AddVehicleClickListener;
import app.pelritix.CancelClickListener;
import app.pelritix.ChooseVehicleClickListener;
import app.pelritix.MigrateVehicleTask;
import app.pelritix.ProfileClickListener;
import app.pelritix.Step1NextClickListener;
import app.pelritix.UpdateOdometerClickListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Step 1 of the Schedule Service Guide process: shows the customer profile, the vehicle that needs to be scheduled for the Service Guide and its mileage.
 *
 */
public class SchedulePelriTixStep1 extends AppCompatActivity {

	public Context context = this;
	/**
	 * Filled by loadVehicle from getVehiclesDefaultFirst; its first entry is used when the intent
	 * carries no vehicle name.
	 */
	public ArrayList vehicles;
	public Vehicle selectedVehicle;
	public VehicleDataSource vehicleRepository;
	public RelativeLayout vehicleButton, profileButton, noVehicleButton, mileageButton, odometerBackground;
	public LinearLayout odometerLayout;
	public TextView profileNameView, profilePhoneView, vehicleYearMakeView, vehicleModelView, vehicleDetailsView;
	public TextView profileEmailView;
	/**
	 * Built during field initialisation with context, which already holds this. onCreate may swap
	 * in a fresh instance before loadVehicle asks it whether a VIN lookup is needed.
	 */
	public VehicleMigrator serviceChecker = new VehicleMigrator(context);
	/**
	 * Holds noProfileAvailable when the UserData preferences have no first name, and that value
	 * sends the user to the profile screen in onCreate.
	 */
	public String firstName;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a RESULT_OK on request code 1 that carries cancelButtonPressed closes this step;
		// any other result is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (intent.getBooleanExtra("cancelButtonPressed", false)) {
					SchedulePelriTixStep1.this.finish();
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(null);
		
		AnalyticsTracker.trackScreen(this, "Service Guide Customer Info");
		AppEventsLogger.newLogger(this).logEvent("Service Guide Customer Info", null);

		new DealerApiClient(context);
		
		// The displaySuccessMessage extra replaces serviceChecker with a new VehicleMigrator
		// before showing its migration alert.
		if (getIntent().getBooleanExtra("displaySuccessMessage", false)) {
			serviceChecker = new VehicleMigrator(this);
			serviceChecker.showMigrationAlert();
		}
		
		vehicleRepository = new VehicleDataSource(this);

		SharedPreferences settings = getSharedPreferences("UserData", Context.MODE_PRIVATE);
		firstName = settings.getString("firstName", "noProfileAvailable");

		// A missing profile opens ProfileActivity flagged fromPelriTix. Its code 0 result is
		// not handled here.
		if (firstName.equals("noProfileAvailable")) {

			Intent i = new Intent(SchedulePelriTixStep1.this, ProfileActivity.class);
			i.putExtra("fromPelriTix", true);
			startActivityForResult(i, 0);

		}
	}

	@Override
	public void onResume() {

		// Setting the content view on every resume discards the previous views, so the odometer
		// cells added below are not added a second time to the old layout.
		setContentView(R.layout.schedule_service_guide1);

		ActivityHelper.setupActionBar(this, false, "Schedule Service");
		
		profileButton = findViewById(R.id.SchedulePelriTixProfileBtn);
		vehicleButton = findViewById(R.id.SchedulePelriTixVehicleBtn);
		noVehicleButton = findViewById(R.id.SchedulePelriTixNoVehicleBtn);
		RelativeLayout searchByVinLayout = findViewById(R.id.SchedulePelriTixSearchVehicleDisplay);
		mileageButton = findViewById(R.id.SchedulePelriTixMileageBtn);

		profileNameView = findViewById(R.id.SchedulePelriTixProfileName);
		profileEmailView = findViewById(R.id.SchedulePelriTixProfileEmail);
		profilePhoneView = findViewById(R.id.SchedulePelriTixProfilePhoneNumber);
		vehicleYearMakeView = findViewById(R.id.SchedulePelriTixVehicleYearMake);
		vehicleModelView = findViewById(R.id.SchedulePelriTixVehicleModel);
		vehicleDetailsView = findViewById(R.id.SchedulePelriTixVehicleDetails);
		odometerLayout = findViewById(R.id.SchedulePelriTixOdometerLayout);
		odometerBackground = findViewById(R.id.SchedulePelriTixOdometerLayoutBg);

		findViewById(R.id.actionbar_cancel).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.actionbar_next).setOnClickListener(new Step1NextClickListener(this));
		profileButton.setOnClickListener(new ProfileClickListener(this));

		SharedPreferences settings = getSharedPreferences("UserData", Context.MODE_PRIVATE);
		profileNameView.setText(settings.getString("firstName", "") + " " + settings.getString("lastName", ""));
		profilePhoneView.setText(settings.getString("phone", ""));
		profileEmailView.setText(settings.getString("email", ""));

		// A vehicleName extra selects that vehicle. Without it, loadVehicle takes the first stored
		// vehicle, and with none stored it shows the add-vehicle button.
		loadVehicle(getIntent().getStringExtra("vehicleName"));

		mileageButton.setOnClickListener(new UpdateOdometerClickListener(this));

		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float dp = displayMetrics.density;
		// Adding 0.5 before the int cast rounds the dp-to-pixel value to the nearest pixel instead
		// of cutting off the fraction.
		int componentMargin = (int) (15 * dp + 0.5f);
		int componentsWidth = displayWidth - componentMargin * 2;

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (55 * dp + 0.5f));
		layout.setMargins(componentMargin, 0, componentMargin, 0);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		odometerBackground.setLayoutParams(layout);

		// Mileage comes from the selected vehicle when it is non-empty, otherwise from the
		// resetOdometer extra, otherwise 000000. The catch covers a null vehicle or a null
		// mileage.
		String previousMileage = getIntent().getStringExtra("resetOdometer");
		try {
			if (selectedVehicle.getMileage().length() > 0) {
				previousMileage = selectedVehicle.getMileage();
			}
		} catch (NullPointerException e) {}

		if (previousMileage == null) {
			previousMileage = "000000";
		}

		// Seven odometer digits: the mileage followed by a 0, padded with leading zeros
		String lastMileage = previousMileage + "0";
		// Example: mileage 12345 becomes 123450 and is padded to 0123450. A mileage of seven or
		// more digits is not shortened, and only its first seven characters are shown.
		while (lastMileage.length() < 7) {
			lastMileage = "0" + lastMileage;
		}

		String[] mileageDigits = new String[7];

		for (int j = 0; mileageDigits.length > j; j++) {
			mileageDigits[j] = String.valueOf(lastMileage.charAt(j));
		}

		int buttonWidth = 0;

		// Each of the first six digits gets white text and is followed by a 1 dp white strip, a 2
		// dp black strip and another 1 dp white strip. The seventh cell is built after the loop.
		for (int i = 0; 6 > i; i++) {
			View dot = new View(this);
			dot.setBackgroundColor(0xFFFFFFFF);
			dot.setLayoutParams(new ViewGroup.LayoutParams((int) (1 * dp + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
			View dotSep = new View(this);
			dotSep.setBackgroundColor(0xFF000000);
			dotSep.setLayoutParams(new ViewGroup.LayoutParams((int) (2 * dp + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
			View dotFinal = new View(this);
			dotFinal.setBackgroundColor(0xFFFFFFFF);
			dotFinal.setLayoutParams(new ViewGroup.LayoutParams((int) (1 * dp + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT));
			int buttonMargin = (int) (4 * dp + 0.5f);
			// Example at density 2 on a 1080-pixel-wide display: the margin is (int)(30.5) = 30
			// and componentsWidth is 1080 - 60 = 1020. The gap is (int)(8.5) = 8, so each cell is
			// (1020 - 48) / 7 = 138 pixels wide.
			buttonWidth = (componentsWidth - buttonMargin * 6) / 7;

			LinearLayout l = new LinearLayout(this);
			l.setOrientation(LinearLayout.VERTICAL);
			l.setGravity(Gravity.CENTER);
			l.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT));

			TextView t = new TextView(this);
			t.setText(mileageDigits[i]);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			t.setTextColor(Color.WHITE);
			t.setGravity(Gravity.CENTER);
			t.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			l.addView(t);
			odometerLayout.addView(l);
			odometerLayout.addView(dot);
			odometerLayout.addView(dotSep);
			odometerLayout.addView(dotFinal);

		}

		// The last cell reuses buttonWidth from the loop and shows mileageDigits[6] in black on
		// white. That digit is the appended 0 whenever the mileage has six or fewer digits.
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setBackgroundColor(0xFFFFFFFF);
		l.setGravity(Gravity.CENTER);
		l.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView t = new TextView(this);
		t.setText(mileageDigits[6]);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		t.setTextColor(Color.BLACK);
		t.setGravity(Gravity.CENTER);
		t.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		l.addView(t);
		odometerLayout.addView(l);

		super.onResume();

	}

	/**
	 * Despite its name, this only constructs a VinLookupDialog for the service_guide flow; it
	 * starts no profile screen.
	 */
	public void openProfile() {
		new VinLookupDialog(this, "service_guide");
	}

	/**
	 * The database is opened, read and released before the views are bound. An empty vehicle list
	 * makes get(0) throw IndexOutOfBoundsException, which swaps the vehicle button for the
	 * add-vehicle button and hides the mileage button.
	 */
	public final void loadVehicle(String vehicleName) {
		try {
			vehicleRepository.openDatabase();
			vehicles = (ArrayList) vehicleRepository.getVehiclesDefaultFirst();

			if (vehicleName != null) {
				selectedVehicle = vehicleRepository.getVehicleByName(vehicleName);
			} else {
				selectedVehicle = (Vehicle) vehicles.get(0);
			}

			vehicleRepository.release();
			
			bindVehicleDetails();
			
			// A vehicle that the checker says needs a VIN lookup starts MigrateVehicleTask with
			// this activity.
			if (serviceChecker.needsVinLookup(selectedVehicle)) {
			    new MigrateVehicleTask(this, null).execute();
			}
		} catch (IndexOutOfBoundsException e) {
			vehicleButton.setVisibility(View.GONE);
			noVehicleButton.setVisibility(View.VISIBLE);
			mileageButton.setVisibility(View.INVISIBLE);

			noVehicleButton.setOnClickListener(new AddVehicleClickListener(this));

		}
	}
	
	/**
	 * Needs selectedVehicle to be set. It writes year and make on one line, then model and
	 * details, and attaches ChooseVehicleClickListener to the vehicle row.
	 */
	public final void bindVehicleDetails() {
	    vehicleButton.setOnClickListener(new ChooseVehicleClickListener(this));
		vehicleYearMakeView.setText(selectedVehicle.getYear() + " " + selectedVehicle.getMake());
		vehicleModelView.setText(selectedVehicle.getModel());
		vehicleDetailsView.setText(selectedVehicle.getDetails());
	}
	
	/**
	 * A null package matches every vehicle. Otherwise the year must lie in the inclusive range and
	 * the make and model must appear in the package lists; for example, 2018 fits a 2015 to 2020
	 * package. Years are parsed with Integer.valueOf, so a non-numeric year throws
	 * NumberFormatException. Because && binds tighter than ||, s is never dereferenced when it is
	 * null.
	 */
	public final boolean matchesPackage(Vehicle v, ServicePackage s) {
		return s == null ||
			Integer.valueOf(v.getYear()) >= Integer.valueOf(s.getMinYear()) && 
			Integer.valueOf(v.getYear()) <= Integer.valueOf(s.getMaxYear()) &&
			Arrays.asList(s.getMakes()).contains(v.getMake()) &&
			Arrays.asList(s.getModels()).contains(v.getModel());
	}
}
