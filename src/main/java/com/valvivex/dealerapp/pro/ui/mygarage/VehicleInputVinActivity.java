/*
 * Screen where the user types a VIN, or confirms one from the scanner, and then hands the decoded
 * result on. onCreate reads the origin extras into sourceActivity, originalActivityName and
 * fromMigration, and turns null origins into "" so later string checks cannot throw. It wires the
 * submit button to VinSubmitListener with the input field. The three routing methods each take a
 * list of decoded vehicles and read vin, originalActivityName and vehicle from the fields.
 * openAddEditView uses the first entry, openTrimStyleSelection sends every entry's trim choices,
 * and saveVehicleFromVin stores the result over a migrated vehicle.
 */
package com.valvivex.dealerapp.pro.ui.mygarage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.data.util.VehicleMigrator;
import app.garage.vehicle.OpenCameraListener;
import app.garage.vehicle.VinSubmitListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

public class VehicleInputVinActivity extends AppCompatActivity {
    public Context context = this;
    public String sourceActivity;
    public String originalActivityName;
    public ArrayList vehicles = new ArrayList();
    /**
     * Set here only from the scanner extra; every routing method sends this value, never a VIN
     * from the decoded vehicles.
     */
    public String vin;
    public RelativeLayout vinLoadingLayout;
    /**
     * Filled only on the migration path in onCreate; saveVehicleFromVin reads its name, so that
     * method needs fromMigration to have been true.
     */
    public Vehicle vehicle;
    public boolean fromMigration;

    /**
     * A case-insensitive "inventory" gives the inventory title; anything else, including the ""
     * that onCreate puts in place of null, gives the garage title. It must run after onCreate,
     * because originalActivityName is null until then.
     */
    public static String getProcessingTitle(VehicleInputVinActivity vehicleInputVinActivity) {
        if (vehicleInputVinActivity.originalActivityName.equalsIgnoreCase("inventory")) {
            return "Inventory - VIN Processing";
        }
        return "My Garage - VIN Processing";
    }

    /**
     * Same test as getProcessingTitle, but it returns the snake_case page name.
     */
    public static String getProcessingPageName(VehicleInputVinActivity vehicleInputVinActivity) {
        if (vehicleInputVinActivity.originalActivityName.equalsIgnoreCase("inventory")) {
            return "inventory_vin_processing";
        }
        return "my_garage_vin_processing";
    }

    /**
     * Only the first decoded vehicle is sent, so the list must hold at least one entry, or get(0)
     * throws IndexOutOfBoundsException.
     */
    public final void openAddEditView(ArrayList arrayList) {
        Vehicle vehicle = (Vehicle) arrayList.get(0);
        Intent intent = new Intent(this.context, VehicleAddEditView.class);
        // An empty originalActivityName falls back to the incoming origin: opened with
        // fromWhatActivity "inventory" and no originalActivity, the add/edit screen receives
        // "inventory".
        intent.putExtra("fromWhatActivity", this.originalActivityName.isEmpty() ? getIntent().getStringExtra("fromWhatActivity") : this.originalActivityName);
        intent.putExtra("typeOfMessage", getIntent().getStringExtra("typeOfMessage"));
        // VehicleTrimStyleActivity.chooseTrimStyle checks for exactly this marker to take its VIN
        // branch.
        intent.putExtra("chosenVehicleName", "fromVin");
        intent.putExtra("vin", this.vin);
        intent.putExtra("year", vehicle.getYear());
        intent.putExtra("make", vehicle.getMake());
        intent.putExtra("model", vehicle.getModel());
        intent.putExtra("trim", vehicle.getTrim());
        intent.putExtra("style", vehicle.getStyle());
        intent.putExtra("aCode", vehicle.getACode());
        intent.putExtra("modelId", vehicle.getModelId());
        startActivity(intent);
    }

    public final void openTrimStyleSelection(ArrayList arrayList) {
        Vehicle vehicle = (Vehicle) arrayList.get(0);
        Intent intent = new Intent(this.context, VehicleTrimStyleActivity.class);
        intent.putExtra("fromWhatActivity", getIntent().getStringExtra("fromWhatActivity"));
        // Migration extras are forwarded only when the incoming intent set them, so the trim
        // screen sees the flag as absent otherwise.
        if (getIntent().getBooleanExtra("fromMigration", false)) {
            intent.putExtra("fromMigration", getIntent().getBooleanExtra("fromMigration", false));
            intent.putExtra("vehicle", (Parcelable) getIntent().getParcelableExtra("vehicle"));
        }
        intent.putExtra("typeOfMessage", getIntent().getStringExtra("typeOfMessage"));
        // The trim screen passes this on to the add/edit screen as its origin.
        intent.putExtra("originalActivity", this.originalActivityName.isEmpty() ? getIntent().getStringExtra("fromWhatActivity") : this.originalActivityName);
        intent.putExtra("chosenVehicleName", "fromVin");
        intent.putExtra("vin", this.vin);
        intent.putExtra("year", vehicle.getYear());
        intent.putExtra("make", vehicle.getMake());
        intent.putExtra("model", vehicle.getModel());
        // The trim, style and aCode arrays are index-aligned, one slot per decoded vehicle: three
        // decoded vehicles give three arrays of length 3. The trim screen pairs trim[i] with
        // aCode[i] by index.
        String[] strArr = new String[arrayList.size()];
        int i = 0;
        while (arrayList.size() > i) {
            strArr[i] = ((Vehicle) arrayList.get(i)).getTrim();
            i++;
        }
        intent.putExtra("trim", strArr);
        String[] strArr2 = new String[arrayList.size()];
        int i2 = 0;
        while (arrayList.size() > i2) {
            strArr2[i2] = ((Vehicle) arrayList.get(i2)).getStyle();
            i2++;
        }
        intent.putExtra("style", strArr2);
        String[] strArr3 = new String[arrayList.size()];
        for (int i3 = 0; arrayList.size() > i3; i3++) {
            strArr3[i3] = ((Vehicle) arrayList.get(i3)).getACode();
        }
        intent.putExtra("aCode", strArr3);
        // year, make, model and modelId come from the first entry only; just trim, style and aCode
        // vary per entry.
        intent.putExtra("modelId", vehicle.getModelId());
        startActivity(intent);
    }

    /**
     * Needs the migration state: this.vehicle is null unless onCreate loaded it, and the list must
     * be non-empty.
     */
    public final void saveVehicleFromVin(ArrayList arrayList) {
        // The decoded vehicle carries neither the VIN nor a name: the next screen finds the
        // migrated vehicle by its stored name, and the entered VIN is the one to store.
        ((Vehicle) arrayList.get(0)).setVin(this.vin);
        ((Vehicle) arrayList.get(0)).setName(this.vehicle.getName());
        // The stored vehicle, its decoded replacement and the incoming origin are passed on
        // together.
        VehicleMigrator.saveVehicleAndNavigate(this.context,
                this.vehicle, (Vehicle) arrayList.get(0), this.sourceActivity);
        // finish() removes the VIN screen, so Back from the next screen does not return to it.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pro_vehicle_input_vin_activity);
        // Drops the window background drawable, so it is not drawn beneath the layout.
        getWindow().setBackgroundDrawable(null);
        AnalyticsTracker.trackScreen(this, "VIN Vehicle Entry");
        AppEventsLogger.newLogger(this).logEvent("VIN Vehicle Entry", null);
        ActivityHelper.setupActionBar(this, false, getString(R.string.enter_your_vin));
        EditText editText = (EditText) findViewById(R.id.proVehicleVinActivityInput);
        Button button = (Button) findViewById(R.id.proVehicleVinActivityButton);
        Button button2 = (Button) findViewById(R.id.proVehicleVinRescanButton);
        this.vinLoadingLayout = (RelativeLayout) findViewById(R.id.proVehicleVinActivityLoadingImage);
        TextView textView = (TextView) findViewById(R.id.proVehicleVinActivityInstructions);
        this.sourceActivity = getIntent().getStringExtra("fromWhatActivity");
        this.originalActivityName = getIntent().getStringExtra("originalActivity");
        this.fromMigration = getIntent().getBooleanExtra("fromMigration", false);
        // Both origins are normalised to "" so the equalsIgnoreCase calls below, and the isEmpty
        // checks in the routing methods, never see null.
        if (this.originalActivityName == null) {
            this.originalActivityName = "";
        }
        if (this.sourceActivity == null) {
            this.sourceActivity = "";
        }
        // When the user comes from the scanner, the scanned VIN is prefilled and the rescan button
        // is shown.
        if (this.sourceActivity.equalsIgnoreCase("vinReader")) {
            this.vin = getIntent().getStringExtra("vin");
            editText.setText(this.vin);
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new OpenCameraListener(this));
            textView.setText(R.string.please_verify_the_vin_below_is_correct_);
        } else if (this.originalActivityName.equalsIgnoreCase("inventory") || this.sourceActivity.equalsIgnoreCase("inventory")) {
            textView.setText(R.string.please_enter_the_vin_vehicle_identification_number_found);
        }
        // This runs after the scanner branch, so on migration the stored VIN replaces any
        // prefilled scanned one in the field.
        if (this.fromMigration) {
            this.vehicle = (Vehicle) getIntent().getParcelableExtra("vehicle");
            editText.setText(this.vehicle.getVin());
        }
        button.setOnClickListener(new VinSubmitListener(this, editText));
        ActivityHelper.setupBottomNavigation(this, (BottomNavigationView) findViewById(R.id.NavigationBar));
    }
}
