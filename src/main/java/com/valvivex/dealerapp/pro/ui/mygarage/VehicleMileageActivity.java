package com.valvivex.dealerapp.pro.ui.mygarage;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.storage.VehicleDataSource;
import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.data.util.VehicleMigrator;
import app.garage.vehicle.MileageDateSetListener;
import app.garage.vehicle.MileageDatePickerClickListener;
import app.garage.vehicle.MileageSaveClickListener;
import app.garage.vehicle.VinLookupTask;
import com.facebook.appevents.AppEventsLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Edits the mileage, yearly mileage estimate and last service date of a saved vehicle, which is
 * looked up by name.
 */
public class VehicleMileageActivity extends AppCompatActivity {
    public Context context = this;
    public VehicleDataSource garageDatabase = new VehicleDataSource(this);
    public Vehicle vehicle = new Vehicle();
    public EditText currentMileageInput;
    public EditText mileageEstimateInput;
    public EditText lastServiceDateInput;
    public Calendar calendar;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public String previousMileage;
    public String fromWhatActivity = "";
    public VehicleMigrator mileageHelper;
    public boolean vehicleNotFound;

    public static void showMessage(VehicleMileageActivity mileageActivity, String message) {
        ActivityHelper.showAlert(mileageActivity.context, null, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_my_garage_mileage_history);
        this.getWindow().setBackgroundDrawable(null);
        AnalyticsTracker.trackScreen(this, "Vehicle Mileage Entry");
        AppEventsLogger.newLogger(this).logEvent("Vehicle Mileage Entry", null);
        ActivityHelper.setupActionBar(this, false, getString(R.string.mileage_history));
        
        // Load vehicle from database
        VehicleDataSource dataSource = new VehicleDataSource(context);
        // The "chosenVehicle" extra is required. Only its name is used, and the stored record
        // replaces the passed object.
        Vehicle passedVehicle = getIntent().getParcelableExtra("chosenVehicle");
        String vehicleName = passedVehicle.getName();
        dataSource.openDatabase();
        vehicle = dataSource.getVehicleByName(vehicleName);
        // If no row matches, vehicle becomes null. The VIN lookup and all field filling are then
        // skipped.
        vehicleNotFound = (vehicle == null);
        
        if (!vehicleNotFound) {
            mileageHelper = new VehicleMigrator(this);
            if (mileageHelper.needsVinLookup(vehicle)) {
                new VinLookupTask(this, null).execute();
            }
        }
        calendar = Calendar.getInstance();
        dateSetListener = new MileageDateSetListener(this);
        currentMileageInput = findViewById(R.id.proVehicleCurrentMileage);
        mileageEstimateInput = findViewById(R.id.proVehicleMileageEstimate);
        lastServiceDateInput = findViewById(R.id.proVehicleLastServiceDate);
        lastServiceDateInput.setOnClickListener(new MileageDatePickerClickListener(this));
        
        // Only populate fields if vehicle is found
        if (!vehicleNotFound) {
            // A null mileage lands in the catch. There previousMileage becomes "000000" and the
            // mileage is set to "", so later reads get an empty string. An empty mileage shows no
            // hint and leaves previousMileage null.
            try {
                if (vehicle.getMileage().length() != 0) {
                    this.previousMileage = vehicle.getMileage();
                    currentMileageInput.setHint("Previous: " + previousMileage);
                }
            } catch (NullPointerException e) {
                previousMileage = "000000";
                vehicle.setMileage("");
            }
            try {
                // A stored estimate that is empty, null or already "12000" is shown as 12000. Any
                // other value is shown as stored.
                if (vehicle.getMileageEstimate().equals("12000") || vehicle.getMileageEstimate().equals("")) {
                    mileageEstimateInput.setText("12000");
                } else {
                    mileageEstimateInput.setText(vehicle.getMileageEstimate());
                }
            } catch (NullPointerException e) {
                mileageEstimateInput.setText("12000");
            }
            if (vehicle.getLastServiceDate() != null) {
                // Shows today's date, not the stored service date
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                this.lastServiceDateInput.setText(sdf.format(new Date()));
            }
        }
        Button saveButton = findViewById(R.id.proVehicleMileageSaveButton);
        
        saveButton.setOnClickListener(new MileageSaveClickListener(this));
        // fromWhatActivity stays "" only when there are no extras at all. If extras exist without
        // this key, Bundle.getString gives null.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.fromWhatActivity = extras.getString("fromWhatActivity");
        }
        ActivityHelper.setupBottomNavigation(this, (BottomNavigationView) findViewById(R.id.NavigationBar));

    }

    /**
     * Reads calendar, so calendar must already hold the picked day. The format is two-digit month,
     * two-digit day and four-digit year, separated by slashes.
     */
    public final void updateLastServiceDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        this.lastServiceDateInput.setText(sdf.format(this.calendar.getTime()));
    }
}
