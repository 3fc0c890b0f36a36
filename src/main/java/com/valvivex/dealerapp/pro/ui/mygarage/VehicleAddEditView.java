/*
 * Provides the screen for adding a new vehicle or editing a stored one. The intent extra
 * "chosenVehicleName" selects the mode: "ymmActivity" or "fromVin" pre-fill the fields from
 * extras, "empty" or "new" start blank, and any other value is the name of a stored vehicle that
 * is loaded for editing. Choosing save runs validateInput and then saveVehicle. saveVehicle builds
 * a Vehicle from the fields, creates or updates the database record, and then either calls
 * showNextScreen or starts a VehicleMigrationTask. loadIntentData sets chosenVehicle,
 * chosenVehicleName, isEditing, entryType and the analytics strings, and every later step reads
 * them, so it must run before saving; onCreate skips it when the intent reports a VIN failure.
 */
package com.valvivex.dealerapp.pro.ui.mygarage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.ActionBar;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.storage.VehicleDataSource;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.data.util.AnalyticsTracker;
import app.data.util.DealerApiClient;
import app.data.util.VehicleMigrator;
import app.garage.vehicle.VehicleConfirmListener;
import app.garage.vehicle.CancelDialogListener;
import app.garage.vehicle.DeleteVehicleListener;
import app.garage.vehicle.PickPhotoListener;
import app.garage.vehicle.VehicleNotesListener;
import app.garage.vehicle.VehicleMigrationTask;
import app.garage.vehicle.MigrateVehicleTask;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.util.Calendar;

public class VehicleAddEditView extends AppCompatActivity {
    /**
     * Input fields bound in onCreate. loadIntentData fills them when editing or pre-filling, and
     * saveVehicle reads all of them back as plain strings.
     */
    public EditText vehicleNameEdit, vinEdit, yearEdit, makeEdit, modelEdit, trimEdit, licenseEdit, oilTypeEdit,
            tireSizeEdit, radioCodeEdit, keyCodeEdit, datePurchasedEdit, pricePaidEdit, initialMileageEdit,
            insuranceCompanyEdit, policyNumberEdit, warrantyCoEdit, warrantyPolicyNumberEdit, warrantyPhoneNumberEdit;
    public Button addImageButton, notesButton;
    public ToggleButton defaultToggle;
    /**
     * Local vehicle store. Each use below opens the database, makes its calls and releases it
     * again.
     */
    public VehicleDataSource dataSource;
    /**
     * The vehicle being edited, or a fresh Vehicle when adding. Its notes, photo location and
     * aCode are copied into the saved record, and saveVehicle replaces it with the record read
     * back from the database.
     */
    public Vehicle chosenVehicle;
    /**
     * chosenVehicleName is the mode marker from the intent, as described at the top; aCode comes
     * from the intent in the pre-fill modes; the two photo paths are set from the picker result.
     */
    public String chosenVehicleName, aCode, photoRealPath, photoUriPath;
    public ActionBar actionBar;
    /**
     * Set only by loadIntentData and null until it runs; each analytics call in this screen passes
     * them through.
     */
    public String analyticsCategory, analyticsScreen, analyticsDetails;
    public VehicleMigrator vehicleMigrator;
    public ProgressBar progressBar;

    /**
     * These default to empty strings so the equals checks in showNextScreen and saveVehicle work
     * when an extra is absent. savedVehicleName holds the name saveVehicle stored, and
     * originalVehicleName holds the record that the ymm path replaces.
     */
    public String fromWhatActivity = "";
    public String entryType = "";
    public String savedVehicleName = "", originalVehicleName = "";
    public Context context;
    /**
     * True only after loadIntentData has loaded a stored vehicle. It decides the analytics labels,
     * the route in showNextScreen and the detail sent on back press.
     */
    public boolean isEditing = false;

    /**
     * These static wrappers let code that holds only a reference to this activity run its instance
     * methods.
     */
    public static void runLoadIntentData(VehicleAddEditView view) {
        view.loadIntentData();
    }

    public static Vehicle getChosenVehicle(VehicleAddEditView view) {
        return view.chosenVehicle;
    }

    public static boolean runValidateInput(VehicleAddEditView view) {
        return view.validateInput();
    }

    public static void runShowNextScreen(VehicleAddEditView view) {
        view.showNextScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Clears the window background drawable so that only the layout itself is drawn.
        getWindow().setBackgroundDrawable(null);
        dataSource = new VehicleDataSource(context);

        setContentView(R.layout.pro_vehicle_add_edit_view);
        actionBar = ActivityHelper.setupActionBar(this, true, null);
        addImageButton = findViewById(R.id.proVehicleAddImage);

        vehicleNameEdit = findViewById(R.id.proVehicleVehicleName);
        vinEdit = findViewById(R.id.proVehicleVin);
        yearEdit = findViewById(R.id.proVehicleYear);
        makeEdit = findViewById(R.id.proVehicleMake);
        modelEdit = findViewById(R.id.proVehicleModel);
        trimEdit = findViewById(R.id.proVehicleTrim);
        licenseEdit = findViewById(R.id.proVehicleLicense);
        oilTypeEdit = findViewById(R.id.proVehicleOilType);
        tireSizeEdit = findViewById(R.id.proVehicleTireSize);
        radioCodeEdit = findViewById(R.id.proVehicleRadioCode);
        keyCodeEdit = findViewById(R.id.proVehicleKeyCode);
        datePurchasedEdit = findViewById(R.id.proVehicleDatePurchased);
        pricePaidEdit = findViewById(R.id.proVehiclePricePaid);
        initialMileageEdit = findViewById(R.id.proVehicleInitialMileage);
        insuranceCompanyEdit = findViewById(R.id.proVehicleInsuranceCompany);
        policyNumberEdit = findViewById(R.id.proVehiclePolicyNumber);
        warrantyCoEdit = findViewById(R.id.proVehicleWarrantyCo);
        warrantyPolicyNumberEdit = findViewById(R.id.proVehicleWarrantyPolicyNumber);
        warrantyPhoneNumberEdit = findViewById(R.id.proVehicleWarrantyPhoneNumber);
        notesButton = findViewById(R.id.proVehicleNotesButton);
        defaultToggle = findViewById(R.id.proVehicleDefaultToggleButton);

        progressBar = findViewById(R.id.proVehicleAddEditProgress);

        // Builds the hint from the configured currency symbol; a symbol "$" gives the hint "e.g.
        // $16,500".
        pricePaidEdit.setHint("e.g. " + AppSettings.getInstance(context).getCurrencySymbol() + "16,500");

        Intent extras = getIntent();
        // When "vin_failure" is true, only the dialog is shown here. loadIntentData and the screen
        // analytics are not run by onCreate, so chosenVehicle stays null until something else
        // loads it.
        boolean isVinError = extras.getBooleanExtra("vin_failure", false);

        if (isVinError) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.no_vehicle_found);
            builder.setMessage(R.string.we_couldn_t_find_a_vehicle_with_that_vin_in_our_database_please_enter_your_data_manually).setCancelable(true)
                    .setNegativeButton(R.string.ok, new VehicleConfirmListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            loadIntentData();
            if (isEditing) {
                AnalyticsTracker.trackScreen(this, "Edit Vehicle");
                AppEventsLogger.newLogger(context).logEvent("Edit Vehicle", null);
            } else {
                AnalyticsTracker.trackScreen(this, "Add Vehicle");
                AppEventsLogger.newLogger(context).logEvent("Add Vehicle", null);
            }
        }
        // Runs in both paths; showVehiclePhoto does nothing while chosenVehicle is null or has no
        // photo location.
        showVehiclePhoto();
        addImageButton.setOnClickListener(new PickPhotoListener(this));
        notesButton.setOnClickListener(new VehicleNotesListener(this));
        ActivityHelper.setupBottomNavigation(this, (BottomNavigationView) this.findViewById(R.id.NavigationBar));
    }

    /**
     * Create the save and delete menu for this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save_and_delete_menu, menu);

        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen directly, without the cancel analytics that onBackPressed sends.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.menu_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be dismissed by touching outside it; the actual work for each
                // answer is done by the listener passed in.
                builder.setMessage(R.string.are_you_sure_you_want_to_delete_this_vehicle_).setCancelable(false)
                        .setPositiveButton("Yes", new DeleteVehicleListener(this))
                        .setNegativeButton("No", new CancelDialogListener(this));
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            case R.id.menu_save:
                // validateInput shows its own alert on failure, so nothing is saved and the screen
                // stays open.
                if (validateInput()) {
                    saveVehicle();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Analytics fire for any successful result, but only request code 1 is treated as a picked
        // photo.
        if (resultCode == RESULT_OK) {
            AnalyticsTracker.trackEvent(context, analyticsCategory, analyticsScreen, "action_result", "photo_chosen", analyticsDetails);
            if (requestCode == 1) {
                Uri imageUri = data.getData();
                photoUriPath = imageUri.getPath();
                // Prefers the file path from MediaStore and falls back to the URI's path when that
                // lookup returns null. The location is set only on the in-memory chosenVehicle and
                // reaches the database when saveVehicle copies it.
                photoRealPath = getRealPathFromUri(imageUri);
                if (photoRealPath != null) {
                    chosenVehicle.setPhotoLoc(photoRealPath);
                } else {
                    chosenVehicle.setPhotoLoc(photoUriPath);
                }

                showVehiclePhoto();
            }
        }
    }

    /**
     * Validate the year, make and model fields
     */
    public final boolean validateInput() {
        // The year is optional; a blank year skips the range check entirely.
        if (yearEdit.getText().length() != 0) {
            int yearEntered = Integer.parseInt(yearEdit.getText().toString());

            Calendar now = Calendar.getInstance();
            final int maxYear = (now.get(Calendar.YEAR)) + 2;
            Log.d("TEST", "This is the max year: " + maxYear);
            Log.d("TEST", "This is the year entered: " + yearEntered);
            // Both bounds are strict. If the current year is Y, then maxYear is Y+2 and the
            // accepted years run from 1909 to Y+1, so an entry of 1908 is rejected.
            boolean validYear = yearEntered > 1908 && yearEntered < maxYear;

            if (!validYear) {
                String msg = getString(R.string.please_provide_a_valid_year_);
                // Appends the current year to the alert text as an example of a valid entry.
                msg += "e.g. " + Calendar.getInstance().get(Calendar.YEAR);
                ActivityHelper.showAlert(context, null, msg);
                return false;
            }
        }

        // Make and model are required and are checked in that order; the first missing one raises
        // its alert and stops validation.
        if (makeEdit.getText().length() == 0) {
            String msg = getString(R.string.please_provide_your_vehicle_s_make);
            ActivityHelper.showAlert(context, null, msg);

            return false;
        }

        if (modelEdit.getText().length() == 0) {
            String msg = getString(R.string.please_provide_your_vehicle_s_model);
            ActivityHelper.showAlert(context, null, msg);

            return false;
        }

        return true;
    }

    /**
     * Navigate to the next screen once the vehicle has been saved
     */
    public final void showNextScreen() {
        // When editing, the next screen depends on the screen that opened this one. When adding,
        // the user always goes on to VehicleMileageActivity.
        if (isEditing) {
            AnalyticsTracker.trackEvent(context, analyticsCategory, "my_garage_vehicle_detail", "action_result", "editVehicle/success", "");
            if (fromWhatActivity.equals("mail_activity")) {
                Intent i = new Intent(context, MailActivity.class);
                i.putExtra("typeOfMessage", "schedule_service");
                startActivity(i);
                finish();
            } else if (fromWhatActivity.equals("service_guide")) {
                Intent i = new Intent(context, SchedulePelriTixStep1.class);
                // Passes on the incoming "displaySuccessMessage" flag, which defaults to false,
                // along with the name saveVehicle just stored.
                i.putExtra("displaySuccessMessage", getIntent().getBooleanExtra("displaySuccessMessage", false));
                i.putExtra("vehicleName", savedVehicleName);
                startActivity(i);
                finish();
            } else if (fromWhatActivity.equals("VehicleMileageActivity")) {
                Intent i = new Intent(context, VehicleMileageActivity.class);
                i.putExtra("vehicleName", chosenVehicle.getName());
                i.putExtra("chosenVehicle", chosenVehicle);
                i.putExtra("displaySuccessMessage", getIntent().getBooleanExtra("displaySuccessMessage", false));
                // This branch and the final else start the next screen without calling finish, so
                // this screen stays on the back stack.
                startActivity(i);
            } else if (fromWhatActivity.equals("tutorial")) {
                startActivity(new Intent(context, ActionBarTabs.class));
                finish();
            } else {
                Intent i = new Intent(context, ActionBarTabs.class);
                // Opens the tab screen on tab index 3 instead of its default.
                i.putExtra("tab", 3);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(this, VehicleMileageActivity.class);

            // Passes the source screen on so the mileage screen can choose its own next step,
            // along with the newly created vehicle.
            i.putExtra("fromWhatActivity", fromWhatActivity);
            i.putExtra("chosenVehicle", chosenVehicle);

            startActivity(i);
            finish();
        }
    }

    /**
     * Collect the entered data and save the vehicle to the database. If a customer id is set, the saved
     * vehicle is handed to a background task, otherwise the next screen is shown directly.
     */
    public final void saveVehicle() {
        // The progress bar shown here is hidden again only in onStop.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);

        Vehicle updates = new Vehicle();

        // A blank name field is replaced by year, make and model joined with single spaces, so an
        // empty year with make "X" and model "Y" gives " X Y". loadIntentData checks the same
        // pattern to decide whether to leave the name field blank.
        if (vehicleNameEdit.getText().length() == 0) {
            updates.setName(yearEdit.getText().toString() + " " + makeEdit.getText().toString() + " " + modelEdit.getText().toString());
        } else {
            updates.setName(vehicleNameEdit.getText().toString());
        }

        // Kept so showNextScreen can pass the stored name to the scheduling screen.
        savedVehicleName = updates.getName();
        // VIN
        updates.setVin(vinEdit.getText().toString());
        // Year
        updates.setYear(yearEdit.getText().toString());
        // Make
        updates.setMake(makeEdit.getText().toString());
        // Model
        updates.setModel(modelEdit.getText().toString());
        // Trim
        updates.setTrim(trimEdit.getText().toString());
        // License plate #
        updates.setLicense(licenseEdit.getText().toString());
        // Recommended oil type
        updates.setOilType(oilTypeEdit.getText().toString());
        // Tire size
        updates.setTireSize(tireSizeEdit.getText().toString());
        // Stereo code #
        updates.setRadioCode(radioCodeEdit.getText().toString());
        // Key code
        updates.setKeyCode(keyCodeEdit.getText().toString());
        // Date of purchase
        updates.setDatePurchased(datePurchasedEdit.getText().toString());
        // Purchase price
        updates.setPricePaid(pricePaidEdit.getText().toString());
        // Initial Mileage
        updates.setInitialMileage(initialMileageEdit.getText().toString());
        // Current and estimated mileage come from intent extras rather than from fields, so they
        // are null when the caller did not supply them.
        updates.setCurrentMileage(getIntent().getStringExtra("currentMileage"));
        updates.setEstimatedMileage(getIntent().getStringExtra("estimatedMileage"));
        // Insurance company
        updates.setInsuranceCompany(insuranceCompanyEdit.getText().toString());
        // Insurance policy #
        updates.setPolicyNumber(policyNumberEdit.getText().toString());
        // Warranty Co
        updates.setWarrantyCo(warrantyCoEdit.getText().toString());
        // Warranty Policy Number
        updates.setWarrantyPolicyNumber(warrantyPolicyNumberEdit.getText().toString());
        // Warranty Phone Number
        updates.setWarrantyPhoneNumber(warrantyPhoneNumberEdit.getText().toString());
        // Notes
        updates.setNotes(chosenVehicle.getNotes());
        // Entry type
        updates.setEntryType(entryType);
        // Notes and photo location come from chosenVehicle rather than from any field on this
        // screen.
        updates.setPhotoLoc(chosenVehicle.getPhotoLoc());

        // In the pre-fill modes the aCode comes from the intent; otherwise the value the loaded
        // vehicle already had is kept.
        if (chosenVehicleName.equals("ymmActivity") || chosenVehicleName.equals("fromVin")) {
            updates.setACode(aCode);
        } else {
            updates.setACode(chosenVehicle.getACode());
        }

        // The default flag is stored as the string "true" or an empty string, and loadIntentData
        // checks for exactly "true".
        if (defaultToggle.isChecked()) {
            updates.setIsDefault("true");
        } else {
            updates.setIsDefault("");
        }
        // These four markers mean a new record is created; any other value means a stored vehicle
        // is updated in place.
        if (chosenVehicleName.equals("empty") || chosenVehicleName.equals("new") || chosenVehicleName.equals("ymmActivity") || chosenVehicleName.equals("fromVin")) {
            Log.d("TEST", "Saving a new vehicle");
            if (chosenVehicleName.equals("ymmActivity")) {
                // In the ymm mode with a non-empty original name, the record with that name is
                // deleted first, so the new record takes its place instead of sitting beside it.
                if (originalVehicleName != null && originalVehicleName.length() > 0) {
                    dataSource.openDatabase();
                    Vehicle vehicleToRemove = dataSource.getVehicleByName(originalVehicleName);
                    dataSource.deleteVehicle(vehicleToRemove);
                    dataSource.release();
                }
            }

            dataSource.openDatabase();
            // chosenVehicle becomes the record returned by createVehicle, which the migration task
            // or next screen then receives.
            chosenVehicle = dataSource.createVehicle(updates);
            dataSource.release();

            AnalyticsTracker.trackEvent(context, analyticsCategory, analyticsScreen, "button_press", "save", analyticsDetails + "/entry_type=" + entryType);
        } else {
            // Each column is written separately on the existing record. The mileage extras, entry
            // type and aCode gathered above are only used when creating a record.
            dataSource.openDatabase();
            Log.d("TEST", "Running the update on the Vehicle");

            Vehicle vehicle = chosenVehicle;
            dataSource.setName(vehicle, updates.getName());
            dataSource.setVin(vehicle, updates.getVin());
            dataSource.setYear(vehicle, updates.getYear());
            dataSource.setMake(vehicle, updates.getMake());
            dataSource.setModel(vehicle, updates.getModel());
            dataSource.setTrim(vehicle, updates.getTrim());
            dataSource.setStyle(vehicle, updates.getStyle());
            dataSource.setLicensePlateNumber(vehicle, updates.getLicense());
            dataSource.setOilType(vehicle, updates.getOilType());
            dataSource.setTireSize(vehicle, updates.getTireSize());
            dataSource.setRadioCode(vehicle, updates.getRadioCode());
            dataSource.setKeyCode(vehicle, updates.getKeyCode());
            dataSource.setDatePurchased(vehicle, updates.getDatePurchased());
            dataSource.setPricePaid(vehicle, updates.getPricePaid());
            dataSource.setInitialMileage(vehicle, updates.getInitialMileage());
            dataSource.setInsuranceCompany(vehicle, updates.getInsuranceCompany());
            dataSource.setPolicyNumber(vehicle, updates.getPolicyNumber());
            dataSource.setNotes(vehicle, updates.getNotes());
            dataSource.setDefault(vehicle, updates.getIsDefault());
            dataSource.setWarrantyCo(vehicle, updates.getWarrantyCo());
            dataSource.setWarrantyPolicyNo(vehicle, updates.getWarrantyPolicyNumber());
            dataSource.setWarrantyPhoneNo(vehicle, updates.getWarrantyPhoneNumber());
            dataSource.setPhotoLoc(vehicle, updates.getPhotoLoc());
            // Reads the record back by id so that chosenVehicle reflects the values just written.
            chosenVehicle = dataSource.getVehicleById(String.valueOf(vehicle.getId()));
            dataSource.release();

            AnalyticsTracker.trackEvent(context, analyticsCategory, analyticsScreen, "button_press", "save", analyticsDetails);
        }

        DealerApiClient apiClient = new DealerApiClient(VehicleAddEditView.this);
        String customerId = apiClient.getCustomerId();
        // A customer id of "0" goes straight to the next screen; any other id hands the saved
        // vehicle and this activity to the migration task instead.
        if (customerId.equals("0")) {
            showNextScreen();
        } else {
            new VehicleMigrationTask(VehicleAddEditView.this, chosenVehicle, VehicleAddEditView.this).execute();
        }
    }

    /**
     * Show the vehicle's stored photo on the add image button, if one is set
     */
    public final void showVehiclePhoto() {
        addImageButton.invalidate();
        // With no photo location the button keeps its current background and text.
        if (chosenVehicle != null && chosenVehicle.getPhotoLoc() != null && chosenVehicle.getPhotoLoc().length() != 0) {
            try {
                // Decodes the file scaled with a size argument of 96. On success the bitmap
                // becomes the button background and the label is cleared; a null bitmap or any
                // exception restores the default add-photo background.
                Bitmap image = ActivityHelper.decodeScaledBitmap(new File(chosenVehicle.getPhotoLoc()), 96);
                if (image != null) {
                    BitmapDrawable image_bg = new BitmapDrawable(getResources(), image);
                    addImageButton.setBackground(image_bg);
                    addImageButton.setText("");
                } else {
                    addImageButton.setBackground(getResources().getDrawable(R.drawable.add_photo_button_bg));
                }
            } catch (Exception x) {
                addImageButton.setBackground(getResources().getDrawable(R.drawable.add_photo_button_bg));

                x.printStackTrace();
            }
        }
    }

    /**
     * Get the intent, then do stuff with it. If we're modifying a vehicle, load the vehicle data and display it.
     * If we're creating a vehicle from the YMM page, load the data and populate fields. If we are creating a
     * vehicle from the VIN page, do the same thing and also fill in the VIN. If none of those, then
     * just display the add vehicle page
     */
    public final void loadIntentData() {
        String sourceActivity = getIntent().getStringExtra("fromWhatActivity");
        // A missing "fromWhatActivity" extra becomes an empty string so the later equals checks
        // still work.
        fromWhatActivity = (sourceActivity == null) ? "" : sourceActivity;

        Log.d("VehicleAddEditView", "Vehicle Name is " + getIntent().getStringExtra("chosenVehicleName"));
        chosenVehicleName = getIntent().getStringExtra("chosenVehicleName");
        entryType = (getIntent().getStringExtra("entryType") != null) ? getIntent().getStringExtra("entryType") : "";
        // Analytics category
        analyticsCategory = "My Garage";

        // Pre-fill modes: the user is warned which fields will be sent, and the fields are filled
        // from intent extras.
        if (chosenVehicleName.equals("ymmActivity") || chosenVehicleName.equals("fromVin")) {
            String msg = getString(R.string.only_the_year_make_model_vin_style_trim_will_be_sent);
            ActivityHelper.showAlert(context, getString(R.string.attention), msg);
            actionBar.setTitle(R.string.add_new_vehicle);

            // Load YMM data from intent and stick it in text fields
            Vehicle ymmVehicle = new Vehicle();
            // This vehicle carries only the entry type; it becomes chosenVehicle, so a new record
            // starts with no notes, photo or id.
            ymmVehicle.setEntryType("ymmActivity");
            // Saved with the vehicle, so a pre-filled entry keeps this entry type.
            entryType = "ymmActivity";
            if (chosenVehicleName.equals("fromVin")) {
                vinEdit.setText(getIntent().getStringExtra("vin"));
            }
            // The original name goes into the name field and is also remembered so that
            // saveVehicle can delete that record before creating the replacement.
            originalVehicleName = getIntent().getStringExtra("originalVehicleName");
            vehicleNameEdit.setText(getIntent().getStringExtra("originalVehicleName"));
            yearEdit.setText(getIntent().getStringExtra("year"));
            makeEdit.setText(getIntent().getStringExtra("make"));
            modelEdit.setText(getIntent().getStringExtra("model"));
            trimEdit.setText(getIntent().getStringExtra("trim"));
            aCode = getIntent().getStringExtra("aCode");

            chosenVehicle = ymmVehicle;
            analyticsScreen = "my_garage_add_vehicle";
            // Builds a detail string such as "/year=Y/make=M/model=N" from the raw extras; a
            // missing extra appears as "null".
            analyticsDetails = "/year=" + getIntent().getStringExtra("year") + "/make=" + getIntent().getStringExtra("make") + "/model=" + getIntent().getStringExtra("model");

        } else {
            // Blank modes: isEditing stays false and entryType keeps the value from the intent, or
            // an empty string.
            if (chosenVehicleName.equals("empty") || chosenVehicleName.equals("new")) {
                String msg = getString(R.string.only_the_year_make_model_vin_style_trim_will_be_sent);
                ActivityHelper.showAlert(context, getString(R.string.attention), msg);
                chosenVehicle = new Vehicle();
                actionBar.setTitle(R.string.add_new_vehicle);
            } else {
                // Any other marker is treated as the name of a stored vehicle to edit.
                isEditing = true;
                actionBar.setTitle(R.string.edit_your_vehicle);
                dataSource.openDatabase();
                chosenVehicle = dataSource.getVehicleByName(chosenVehicleName);

                vehicleMigrator = new VehicleMigrator(context);
                // Starts the migration task when the migrator reports that the vehicle needs a VIN
                // lookup; this happens before the database is released.
                if (vehicleMigrator.needsVinLookup(chosenVehicle)) {
                    new MigrateVehicleTask(this, null).execute();
                }

                dataSource.release();

                Vehicle inVehicle = chosenVehicle;

                // If the stored name equals "year make model", the field is left blank, so the
                // next save rebuilds the name from whatever year, make and model are entered then.
                if (inVehicle.getName().equals(inVehicle.getYear() + " " + inVehicle.getMake() + " " + inVehicle.getModel())) {
                    vehicleNameEdit.setText("");
                } else {
                    vehicleNameEdit.setText(inVehicle.getName());
                }

                vinEdit.setText(inVehicle.getVin());
                yearEdit.setText(inVehicle.getYear());
                makeEdit.setText(inVehicle.getMake());
                modelEdit.setText(inVehicle.getModel());
                trimEdit.setText(inVehicle.getTrim());
                licenseEdit.setText(inVehicle.getLicense());
                oilTypeEdit.setText(inVehicle.getOilType());
                tireSizeEdit.setText(inVehicle.getTireSize());
                radioCodeEdit.setText(inVehicle.getRadioCode());
                keyCodeEdit.setText(inVehicle.getKeyCode());
                datePurchasedEdit.setText(inVehicle.getDatePurchased());
                pricePaidEdit.setText(inVehicle.getPricePaid());
                initialMileageEdit.setText(inVehicle.getInitialMileage());
                insuranceCompanyEdit.setText(inVehicle.getInsuranceCompany());
                policyNumberEdit.setText(inVehicle.getPolicyNumber());
                warrantyCoEdit.setText(inVehicle.getWarrantyCo());
                warrantyPolicyNumberEdit.setText(inVehicle.getWarrantyPolicyNumber());
                warrantyPhoneNumberEdit.setText(inVehicle.getWarrantyPhoneNumber());

                TextView yearRequired = findViewById(R.id.proVehicleYearRequired);
                TextView makeRequired = findViewById(R.id.proVehicleMakeRequired);
                TextView modelRequired = findViewById(R.id.proVehicleModelRequired);

                // Hides the "required" marker beside each of year, make and model that already has
                // text.
                if (yearEdit.getText().length() != 0) {
                    yearRequired.setVisibility(View.INVISIBLE);
                }

                if (makeEdit.getText().length() != 0) {
                    makeRequired.setVisibility(View.INVISIBLE);
                }

                if (modelEdit.getText().length() != 0) {
                    modelRequired.setVisibility(View.INVISIBLE);
                }

                notesButton.setText("Notes: " + inVehicle.getNotes());

                String defaultVehicle = inVehicle.getIsDefault();

                // Only the exact string "true" checks the toggle; any other value leaves it
                // unchecked.
                if (defaultVehicle.equals("true")) {
                    defaultToggle.setChecked(true);
                } else {
                    defaultToggle.setChecked(false);
                }

                // An aCode longer than one character makes year, make, model and trim read-only by
                // removing their key listener and input type. The other fields stay editable.
                if (chosenVehicle.getACode() != null && chosenVehicle.getACode().length() > 1) {
                    yearEdit.setKeyListener(null);
                    yearEdit.setInputType(InputType.TYPE_NULL);

                    makeEdit.setKeyListener(null);
                    makeEdit.setInputType(InputType.TYPE_NULL);

                    modelEdit.setKeyListener(null);
                    modelEdit.setInputType(InputType.TYPE_NULL);

                    trimEdit.setKeyListener(null);
                    trimEdit.setInputType(InputType.TYPE_NULL);
                }

                analyticsScreen = "my_garage_edit_vehicle";
                analyticsDetails = "/year=" + chosenVehicle.getYear() + "/make=" + chosenVehicle.getMake() + "/model=" + chosenVehicle.getModel();
                // The database id is appended to the details only when it is positive.
                if (chosenVehicle.getId() > 0) {
                    analyticsDetails += "/customer_vehicle_id=" + chosenVehicle.getId();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // In this case the app might:
        // a.)The user may have pressed the back button if he were editing a vehicle
        // b.)User pressed the back button when he was Adding a vehicle.
        if (!isEditing) {
            AnalyticsTracker.trackEvent(context, analyticsCategory, analyticsScreen, "button_press", "cancel", "entry_type=" + entryType);
        } else {
            AnalyticsTracker.trackEvent(context, analyticsCategory, analyticsScreen, "button_press", "cancel", analyticsDetails);
        }
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        // Hides the progress bar that saveVehicle showed, so it is not still visible when the user
        // returns to this screen.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        super.onStop();
    }

    /**
     * Get the path of the photo chosen by the user
     */
    public String getRealPathFromUri(Uri uri) {
        // Returns the MediaStore DATA value of the first row, or null when the resolver returns no
        // cursor, the column is missing or there are no rows. The cursor is always closed.
        String[] projection = {MediaStore.Images.Media.DATA};
        // The query asks only for the DATA column, and the lines below read just the first row of
        // the result.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index < 0 || !cursor.moveToFirst()) {
                    return null;
                }
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }

        return null;
    }
}
