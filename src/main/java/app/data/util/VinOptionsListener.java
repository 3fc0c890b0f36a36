/*
 * Turns a pick in the VIN Not Valid list into one of four follow-ups: scanning the VIN, typing it,
 * looking the vehicle up by year, make and model, or saving the vehicle as entered. The migrator's
 * context, source activity and vehicle are read when the click happens, not when the listener is
 * built.
 */
package app.data.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.valvivex.dealerapp.pro.ui.QrActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleInputVinActivity;

/**
 * Acts on a pick from the VIN Not Valid list by the label at the chosen position. The labels
 * must match the ones VehicleMigrator.showInvalidVinDialog adds.
 */
public class VinOptionsListener implements DialogInterface.OnClickListener {
    public final VehicleMigrator migrator;
    public final ArrayAdapter adapter;

    public VinOptionsListener(VehicleMigrator migrator, ArrayAdapter adapter) {
        this.migrator = migrator;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter must hold Strings, or the cast throws. Matching ignores case, so "scan vin"
        // also matches. A label that matches none of the four does nothing.
        String label = (String) adapter.getItem(which);
        if (label.equalsIgnoreCase("Scan Vin")) {
            // Both VIN screens get the same three extras: the source activity, a fromMigration
            // flag set to true, and the vehicle.
            Intent qrIntent = new Intent(migrator.context, QrActivity.class);
            qrIntent.putExtra("fromWhatActivity", migrator.fromActivity);
            qrIntent.putExtra("fromMigration", true);
            qrIntent.putExtra("vehicle", migrator.vehicle);
            migrator.context.startActivity(qrIntent);
        } else if (label.equalsIgnoreCase("Edit VIN")) {
            Intent vinIntent = new Intent(migrator.context, VehicleInputVinActivity.class);
            vinIntent.putExtra("fromWhatActivity", migrator.fromActivity);
            vinIntent.putExtra("fromMigration", true);
            vinIntent.putExtra("vehicle", migrator.vehicle);
            migrator.context.startActivity(vinIntent);
        } else if (label.equalsIgnoreCase("Enter Year, Make, Model")) {
            // The lookup task is started with null as its second argument.
            new YmmLookupTask(migrator, null).execute();
        } else if (label.equalsIgnoreCase("Ignore")) {
            // No screen opens here; the work goes straight to saveManualEntry.
            migrator.saveManualEntry();
        }
    }
}
