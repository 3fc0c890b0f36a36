/*
 * Offers the ways of identifying a vehicle that the enabled features and the source allow, all
 * decided in the constructor. It either opens a screen directly or shows a list, and
 * VinOptionClickListener handles taps on that list by label, calling back into openManualVinEntry
 * and the analytics label methods. The "inventory" source only ever gets VIN options. Every other
 * source always keeps "Full Manual Entry", so the list is never empty.
 */
package app.data.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

import app.net.helper.ActivityHelper;

public class VinLookupDialog {
    // the context we were opened from.
    public Context context;
    /**
     * Compared case-insensitively with "inventory" and "tutorial". It must be non-null, because
     * every comparison calls a method on it.
     */
    public String source;

    /**
     * Creates a new dialog for handling VIN lookups from multiple sources.
     *
     * @param context - context we were opened from
     * @param source  - the type of lookup that is being performed
     */
    public VinLookupDialog(Context context, String source) {
        // here we are going to collect the source activity, then remove the obsolete
        // functions based on the app modes (ymm and vin)
        // we are also going to set the title depending on the source
        this.context = context;
        // Set before the branch below, because analyticsScreenName and analyticsAction read this
        // field.
        this.source = source;

        // With VIN decoding and year/make/model both off, outside inventory, full manual entry is
        // the only path left, so no dialog is shown.
        if (ActivityHelper.isFeatureDisabled(this.context, "vin_decoding") &&
                ActivityHelper.isFeatureDisabled(this.context, "ymm_selection") &&
                !source.equalsIgnoreCase("inventory")) {
            AnalyticsTracker.trackEvent(
                    this.context,
                    analyticsScreenName(),
                    analyticsAction(),
                    "action_result",
                    "manual_entry_forced",
                    ""
            );
            Intent vehicleAddEditIntent = new Intent(this.context, VehicleAddEditView.class);
            vehicleAddEditIntent.putExtra("fromWhatActivity", source);
            vehicleAddEditIntent.putExtra("chosenVehicleName", "new");
            vehicleAddEditIntent.putExtra("entryType", "manualEntry");
            this.context.startActivity(vehicleAddEditIntent);
            return;
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.context, R.layout.shared_dropdown_item);

        // Inventory always offers manual VIN entry, even when VIN decoding is disabled.
        if (!ActivityHelper.isFeatureDisabled(this.context, "vin_decoding") || source.equalsIgnoreCase("inventory")) {
            arrayAdapter.add("Manually Enter VIN");
        }
        if (!ActivityHelper.isFeatureDisabled(this.context, "vin_scanning")) {
            arrayAdapter.add("Scan Vin");
        }
        if (!source.equalsIgnoreCase("inventory")) {
            if (!ActivityHelper.isFeatureDisabled(this.context, "ymm_selection")) {
                arrayAdapter.add("Enter Year, Make, Model");
            }
            arrayAdapter.add("Full Manual Entry");
        }

        // For inventory with scanning disabled only this one row remains, so the list is skipped
        // and the manual VIN screen opens directly.
        if (source.equalsIgnoreCase("inventory") &&
                arrayAdapter.getCount() == 1 &&
                arrayAdapter.getItem(0).equals("Manually Enter VIN")) {
            // Inventory flow and the only option available is Manual VIN Entry


            openManualVinEntry();

            AnalyticsTracker.trackEvent(
                    this.context,
                    analyticsScreenName(),
                    analyticsAction(),
                    "button_press",
                    "manual_vin_entry",
                    ""
            );
        } else {
            AlertDialog.Builder vinLookupDialog = new AlertDialog.Builder(this.context);
            // The adapter is passed so the listener can map a tapped index back to its label; the
            // labels added above must match the listener's comparisons.
            vinLookupDialog.setAdapter(arrayAdapter, new VinOptionClickListener(this, arrayAdapter, source));

            if (source.equalsIgnoreCase("inventory")) {
                vinLookupDialog.setTitle("Lookup VIN");
            } else {
                vinLookupDialog.setTitle("Add a new vehicle");
            }
            vinLookupDialog.create().show();
        }
    } // end of function.

    /**
     * Picks the analytics action for the source; any source other than "inventory" counts as
     * vehicle creation.
     */
    public final String analyticsAction() {
        String action = "my_garage_vehicle_creation";
        if (source.equalsIgnoreCase("inventory")) {
            action = "inventory_vin_processing";
        }
        return action;
    }

    public final String analyticsScreenName() {
        String screenName = "My Garage - VIN Processing";
        if (source.equalsIgnoreCase("inventory")) {
            screenName = "Inventory - VIN Processing";
        }
        return screenName;
    }

    /**
     * Opens VIN input marked as a manual entry. Only the "tutorial" source also passes
     * originalActivity.
     */
    public final void openManualVinEntry() {
        Intent manualVinEntry = new Intent(context, VehicleInputVinActivity.class);
        if (source.equalsIgnoreCase("tutorial")) {
            manualVinEntry.putExtra("originalActivity", source);
        }
        manualVinEntry.putExtra("fromWhatActivity", source);
        manualVinEntry.putExtra("entryType", "manualEntry");
        context.startActivity(manualVinEntry);
    }
}
