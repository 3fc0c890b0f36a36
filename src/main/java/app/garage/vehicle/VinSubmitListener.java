/*
 * Checks that the entered VIN has 17 characters and starts one of two lookups, each with a query
 * URL built from string resources. When the VIN screen was reached from inventory,
 * InventoryDownloadTask searches the stock of the eligible dealer locations. Otherwise
 * VehicleDataDownloadTask asks the VIN decoder, and a VIN of any other length only shows an alert.
 */
package app.garage.vehicle;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

import java.util.ArrayList;
import java.util.List;

import app.data.model.AboutUsContent;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;

/**
 * Listener that is called when the user completes the VIN and presses the submit button. This kicks off a
 * download process that hits the server, and uses the server to match up the VIN to a specific vehicle.
 */
public class VinSubmitListener implements View.OnClickListener {
    public final VehicleInputVinActivity vinActivity;
    public final EditText vinField;

    public VinSubmitListener(VehicleInputVinActivity vinActivity, EditText vinField) {
        this.vinActivity = vinActivity;
        this.vinField = vinField;
    }

    @Override
    public void onClick(View v) {
        // The field's text is stored on the activity before validation, so the activity holds it
        // even when it is rejected.
        vinActivity.vin = vinField.getText().toString();
        if (vinActivity.vin.length() == 17 && vinActivity.vin != null) {
            // The inventory search is chosen when either the original or the source activity name
            // equals inventory, in any letter case.
            if (vinActivity.originalActivityName.equalsIgnoreCase("inventory") || vinActivity.sourceActivity.equalsIgnoreCase("inventory")) {
                InventoryDownloadTask inventoryDownloadTask = new InventoryDownloadTask(vinActivity, null);
                String inventoryUrl = vinActivity.vin;
                String queryUrl = vinActivity.getString(R.string.appcenter) +
                        "/api/inventory_items.xml?api_key=" +
                        vinActivity.getString(R.string.api_key) +
                        "&bundle_id=" + vinActivity.getString(R.string.bundle_id);
                List<AboutUsContent> inventoryList = AppSettings.getLocations(vinActivity);
                List<String> inventoryIdList = new ArrayList<String>();
                // A location is included only if its inventory id has more than two characters,
                // its hidden flag is not exactly "true" and it has no alternate id. A flag of
                // "TRUE" in capitals does not hide it.
                for (int i = 0, n = inventoryList.size(); n > i; i++) {
                    if (inventoryList.get(i).inventoryId.length() > 2) {
                        if (!inventoryList.get(i).inventoryHidden.equals("true")) {
                            if (inventoryList.get(i).alternateId == null || inventoryList.get(i).alternateId.length() < 1) {
                                inventoryIdList.add(inventoryList.get(i).inventoryId);
                            }
                        }
                    }
                }
                String inventoryIds = "";
                // Joins the ids with commas, so "101" and "202" give "101,202". With no matching
                // dealers the result is an empty string and no inventory_id is sent.
                for (int i = 0; i < inventoryIdList.size(); i++) {
                    if (i > 0) {
                        inventoryIds += ",";
                    }
                    inventoryIds += inventoryIdList.get(i);
                }
                queryUrl += (!inventoryIds.equals("") ? "&inventory_id=" + inventoryIds : "")
                        + "&vin=" + inventoryUrl;
                Log.d("TEST", "This is the query : " + queryUrl);
                inventoryDownloadTask.execute(new String[]{queryUrl});
            } else {
                VehicleDataDownloadTask vehicleDataDownloadTask = new VehicleDataDownloadTask(vinActivity, null);
                vehicleDataDownloadTask.execute(new String[]{vinActivity.getString(R.string.appcenter) +
                        "/api/vin_decoder?api_key=" +
                        vinActivity.getString(R.string.api_key) +
                        "&bundle_id=" +
                        vinActivity.getString(R.string.bundle_id) + "&vin=" + vinActivity.vin});
            }
        } else {
            // A VIN of 16 characters, for example, lands here, and no request is made.
            String message = vinActivity.getString(R.string.the_vin_number_needs_to_be_17_characters_in_length_);
            ActivityHelper.showAlert(vinActivity.context, null, message);
        }
    }
}
