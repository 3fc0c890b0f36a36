/*
 * Screen that lists the distinct trims of a vehicle so the user can pick one. onCreate reads
 * parallel "trim" and "aCode" arrays from the intent. It groups the aCodes of trims with the same
 * name, ignoring case, into NamedValues, and shows the names in a ListView. A list tap goes to
 * TrimStyleItemClickListener, and the tapped position reaches chooseTrimStyle, also through the
 * static onTrimStyleClicked. For the "fromVin" flow the choice is passed to VehicleAddEditView;
 * for four stored-vehicle origins it is written to the database and routed by origin; any other
 * origin opens the garage tab.
 */
package com.valvivex.dealerapp.pro.ui.mygarage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.net.UserPrefs;
import app.storage.VehicleDataSource;
import app.net.helper.ActivityHelper;
import app.data.util.DealerApiClient;
import app.garage.vehicle.NamedValues;
import app.garage.vehicle.TrimStyleItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class VehicleTrimStyleActivity extends AppCompatActivity {
    /**
     * Index-aligned with trims: aCodes[i] belongs to trims[i].
     */
    public String[] aCodes;
    public TextView yearText;
    public TextView trimText;
    public TextView trimLabel;
    public ListView listView;
    public ArrayAdapter adapter;
    public String fromWhatActivity;
    public String[] trims;
    public String originalActivity;
    /**
     * One NamedValues per distinct trim name, in order of first appearance, each holding that
     * trim's aCodes.
     */
    public List trimStyleItems;
    /**
     * The names of trimStyleItems in the same order, so a list position indexes both.
     */
    public String[] styles;
    public TextView makeText;
    public TextView modelText;

    /**
     * Static bridge that passes the tapped position to chooseTrimStyle.
     */
    public static void onTrimStyleClicked(VehicleTrimStyleActivity vehicleTrimStyleActivity, int i) {
        vehicleTrimStyleActivity.chooseTrimStyle(i);
    }

    /**
     * i must be a valid index into trimStyleItems, that is, a position in the displayed list.
     */
    public final void chooseTrimStyle(int i) {
        Log.d("TEST", "fromWhatActivity = " + this.fromWhatActivity);
        // Holds either the "fromVin" marker or a stored vehicle's name, and must be present, since
        // equals is called on it.
        String stringExtra = getIntent().getStringExtra("chosenVehicleName");
        if (stringExtra.equals("fromVin")) {
            Intent intent = new Intent(this, VehicleAddEditView.class);
            intent.putExtra("fromWhatActivity", this.originalActivity);
            intent.putExtra("typeOfMessage", getIntent().getStringExtra("typeOfMessage"));
            intent.putExtra("chosenVehicleName", "fromVin");
            intent.putExtra("vin", getIntent().getStringExtra("vin"));
            intent.putExtra("year", getIntent().getStringExtra("year"));
            intent.putExtra("make", getIntent().getStringExtra("make"));
            intent.putExtra("model", getIntent().getStringExtra("model"));
            String trimName = ((NamedValues) this.trimStyleItems.get(i)).name;
            ((NamedValues) this.trimStyleItems.get(i)).getFirstValue();
            intent.putExtra("trim", ((NamedValues) this.trimStyleItems.get(i)).name);
            // Only the group's first aCode is sent: if trim "LX" grouped aCodes A1 and A3, "A1"
            // goes on.
            intent.putExtra("aCode", ((NamedValues) this.trimStyleItems.get(i)).getFirstValue());
            startActivity(intent);
        } else if (this.fromWhatActivity.equalsIgnoreCase("myGarage") || this.fromWhatActivity.equals("VehicleAddEditView") || this.fromWhatActivity.equals("VehicleMileageActivity") || this.fromWhatActivity.equals("service_guide")) {
            VehicleDataSource vehicleDataSource = new VehicleDataSource(this);
            vehicleDataSource.openDatabase();
            // The record is looked up by the name in chosenVehicleName.
            Vehicle vehicleByName = vehicleDataSource.getVehicleByName(stringExtra);
            vehicleByName.setACode(((NamedValues) this.trimStyleItems.get(i)).getFirstValue());
            vehicleByName.setTrim(((NamedValues) this.trimStyleItems.get(i)).name);
            vehicleByName.setYear(getIntent().getStringExtra("year"));
            vehicleByName.setMake(getIntent().getStringExtra("make"));
            vehicleByName.setModel(getIntent().getStringExtra("model"));
            Log.d("TEST", "Setting the Acode in the db");
            // updateAcode stores the aCode, and the re-read that follows only feeds the log line.
            vehicleDataSource.updateAcode(vehicleByName);
            Vehicle vehicleByName2 = vehicleDataSource.getVehicleByName(stringExtra);
            Log.d("TEST", "Acode from db is: " + vehicleByName2.getACode());
            vehicleDataSource.setYear(vehicleByName, vehicleByName.getYear());
            vehicleDataSource.setMake(vehicleByName, vehicleByName.getMake());
            vehicleDataSource.setModel(vehicleByName, vehicleByName.getModel());
            vehicleDataSource.setTrim(vehicleByName, vehicleByName.getTrim());
            // setStyle writes back the record's existing style, because this screen only changes
            // the trim.
            vehicleDataSource.setStyle(vehicleByName, vehicleByName.getStyle());
            // With origin "myGarage" the record is updated but no screen is started.
            if (this.fromWhatActivity.equals("VehicleMileageActivity")) {
                Intent intent2 = new Intent(this, VehicleMileageActivity.class);
                intent2.putExtra("chosenVehicle", vehicleByName);
                intent2.putExtra("vehicleName", vehicleByName.getName());
                startActivity(intent2);
            } else if (this.fromWhatActivity.equals("VehicleAddEditView")) {
                Intent intent3 = new Intent(this, VehicleAddEditView.class);
                intent3.putExtra("chosenVehicleName", vehicleByName.getName());
                startActivity(intent3);
            } else if (this.fromWhatActivity.equals("service_guide")) {
                Intent intent4 = new Intent(this, SchedulePelriTixStep1.class);
                intent4.putExtra("vehicleName", vehicleByName.getName());
                // The success-message flag is forwarded, defaulting to false.
                intent4.putExtra("displaySuccessMessage", getIntent().getBooleanExtra("displaySuccessMessage", false));
                DealerApiClient dealerApiClient = new DealerApiClient(this);
                // The vehicle is sent to the dealer API only when a first name is stored in the
                // user preferences.
                if (!UserPrefs.getFirstName(this).equalsIgnoreCase("")) {
                    dealerApiClient.sendVehicle(vehicleByName, this);
                }
                startActivity(intent4);
            }
        } else {
            // Every other origin, including null, lands on garage tab 3.
            Intent intent5 = new Intent(this, ActionBarTabs.class);
            intent5.putExtra("tab", 3);
            startActivity(intent5);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pro_vehicle_trim_style_activity);
        String string = getString(R.string.please_choose_your_trim);
        ActivityHelper.setupActionBar(this, false, string);
        this.listView = (ListView) findViewById(R.id.proVehicleTrimStyleActivityListView);
        this.yearText = (TextView) findViewById(R.id.proVehicleTrimStyleActivityYearText);
        this.makeText = (TextView) findViewById(R.id.proVehicleTrimStyleActivityMakeText);
        this.modelText = (TextView) findViewById(R.id.proVehicleTrimStyleActivityModelText);
        this.trimText = (TextView) findViewById(R.id.proVehicleTrimStyleActivityTrimText);
        this.trimLabel = (TextView) findViewById(R.id.proVehicleTrimStyleActivityTrimLabel);
        // INVISIBLE hides the trim fields but keeps their space.
        this.trimText.setVisibility(View.INVISIBLE);
        this.trimLabel.setVisibility(View.INVISIBLE);
        this.yearText.setText(getIntent().getStringExtra("year"));
        this.makeText.setText(getIntent().getStringExtra("make"));
        this.modelText.setText(getIntent().getStringExtra("model"));
        // trims and aCodes must both be present, and aCodes at least as long as trims, because
        // aCodes[i] is read for each trim.
        this.trims = getIntent().getStringArrayExtra("trim");
        this.aCodes = getIntent().getStringArrayExtra("aCode");
        this.originalActivity = getIntent().getStringExtra("originalActivity");
        this.fromWhatActivity = getIntent().getStringExtra("fromWhatActivity");
        this.trimStyleItems = new ArrayList();
        // Group the aCodes of trims that share the same name
        for (int i = 0; i < this.trims.length; i++) {
            boolean z = false;
            // The inner loop stops at the first matching group, so each aCode is added exactly
            // once.
            for (int i2 = 0; i2 < this.trimStyleItems.size() && !z; i2++) {
                if (this.trims[i].equalsIgnoreCase(((NamedValues) this.trimStyleItems.get(i2)).name)) {
                    ((NamedValues) this.trimStyleItems.get(i2)).addValue(this.aCodes[i]);
                    z = true;
                }
            }
            if (!z) {
                NamedValues namedValues = new NamedValues(this.trims[i]);
                namedValues.addValue(this.aCodes[i]);
                this.trimStyleItems.add(namedValues);
            }
        }
        this.styles = new String[this.trimStyleItems.size()];
        for (int i3 = 0; i3 < this.trimStyleItems.size(); i3++) {
            this.styles[i3] = ((NamedValues) this.trimStyleItems.get(i3)).name;
        }
        // The adapter shows the styles array, in the same order as trimStyleItems.
        this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, this.styles);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new TrimStyleItemClickListener(this));
    }
}
