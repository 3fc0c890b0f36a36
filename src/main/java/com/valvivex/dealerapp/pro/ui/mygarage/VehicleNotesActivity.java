/*
 * Screen for reading and editing a stored vehicle's free-text notes. onCreate loads the vehicle
 * named by the "vehicleName" extra, opening and releasing the database around that one read, and
 * fills the text field. The save menu item writes the field back and opens VehicleAddEditView for
 * the same vehicle, and Up opens the garage tab. Saving relies on onCreate having found the
 * vehicle, since both methods share the vehicle field.
 */
package com.valvivex.dealerapp.pro.ui.mygarage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.AppConfig;
import app.storage.VehicleDataSource;
import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import com.facebook.appevents.AppEventsLogger;

public class VehicleNotesActivity extends AppCompatActivity {

    public Context context = this;
    /**
     * Shared by onCreate and the save action; each use opens it and releases it again.
     */
    public VehicleDataSource garageDatabase = new VehicleDataSource(this);
    public EditText notesInput;
    public Vehicle vehicle;
    public ImageView notesBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_my_garage_detail_notes);

        String vehicleName = getIntent().getStringExtra("vehicleName");
        Log.d("TEST", vehicleName);
        AnalyticsTracker.trackScreen(this, "Vehicle Notes");
        AppEventsLogger.newLogger(this.context).logEvent("Vehicle Notes", null);
        notesBackground = (ImageView) findViewById(R.id.proMyGarageNotesBg);
        // The background image comes from the app configuration rather than from the layout.
        notesBackground.setImageBitmap(AppConfig.getBackgroundBitmap(this.context));
        notesInput = (EditText) findViewById(R.id.proMyGarageDetailNotes);
        //get values from the database
        garageDatabase.openDatabase();
        vehicle = garageDatabase.getVehicleByName(vehicleName);
        garageDatabase.release();
        //Setting notes
        notesInput.setText(vehicle.getNotes());
        ActivityHelper.setupActionBar(this, true, getString(R.string.enter_your_notes));
        ActivityHelper.setupBottomNavigation(this, (BottomNavigationView) findViewById(R.id.NavigationBar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates save_menu, whose menu_save item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                // The notes are set on the in-memory vehicle first, then written through setNotes,
                // so both hold the same text.
                garageDatabase.openDatabase();
                vehicle.setNotes(this.notesInput.getText().toString());
                garageDatabase.setNotes(vehicle, vehicle.getNotes());
                garageDatabase.release();
                // Go back to AddEditVehicle
                Intent intentAddEditVehicle = new Intent(this.context, VehicleAddEditView.class);
                intentAddEditVehicle.putExtra("chosenVehicleName", vehicle.getName());
                // The add/edit screen finds the vehicle again by its name.
                startActivityForResult(intentAddEditVehicle, 0);
                break;
            case android.R.id.home:
                // Return to the garage tab
                Intent intent = new Intent(this, ActionBarTabs.class);
                // Tab 3 is the same tab index that VehicleTrimStyleActivity opens for its fallback
                // route.
                intent.putExtra("tab", 3);
                startActivityForResult(intent, 0);
        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
