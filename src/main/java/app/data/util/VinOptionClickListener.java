/*
 * Handles a tap on the VinLookupDialog list. It reads the label at the tapped index and opens the
 * matching screen: the scanner, manual VIN input, year/make/model selection, or the full manual
 * add/edit form. Every tap is logged with the dialog's screen and action names, even when no label
 * matches and the logged action stays empty.
 */
package app.data.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.valvivex.dealerapp.pro.ui.QrActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleYMMActivity;

public class VinOptionClickListener implements DialogInterface.OnClickListener {
    public final VinLookupDialog dialog;
    public final ArrayAdapter adapter;
    /**
     * Name of the source screen, forwarded as fromWhatActivity; VinLookupDialog passes its own
     * source here.
     */
    public final String source;
    public VinOptionClickListener(VinLookupDialog vinLookupDialog, ArrayAdapter arrayAdapter, String action) {
        this.dialog = vinLookupDialog;
        this.adapter = arrayAdapter;
        this.source = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String actionTaken = "";
        // Labels are compared case-insensitively with the exact texts VinLookupDialog adds. If a
        // text changes there but not here, tapping that row opens no screen.
        if (((String) adapter.getItem(which)).equalsIgnoreCase("Scan Vin")) {
            Intent qrIntent = new Intent(dialog.context, QrActivity.class);
            qrIntent.putExtra("fromWhatActivity", source);
            dialog.context.startActivity(qrIntent);
            actionTaken = "vin_scanner";
        } else if (((String) adapter.getItem(which)).equalsIgnoreCase("Manually Enter VIN")) {
            // Delegated to the dialog so that the tutorial-only originalActivity extra is applied.
            dialog.openManualVinEntry();
            actionTaken = "manual_vin_entry";
        } else if (((String) adapter.getItem(which)).equalsIgnoreCase("Enter Year, Make, Model")) {
            Intent ymmIntent = new Intent(dialog.context, VehicleYMMActivity.class);
            ymmIntent.putExtra("fromWhatActivity", source);
            dialog.context.startActivity(ymmIntent);
            actionTaken = "year_make_model";
        } else if (((String) adapter.getItem(which)).equalsIgnoreCase("Full Manual Entry")) {
            Intent vehicleAddEditIntent = new Intent(dialog.context, VehicleAddEditView.class);
            vehicleAddEditIntent.putExtra("fromWhatActivity", source);
            vehicleAddEditIntent.putExtra("chosenVehicleName", "new");
            vehicleAddEditIntent.putExtra("entryType", "manualEntry");
            dialog.context.startActivity(vehicleAddEditIntent);
            actionTaken = "manual_entry";
        }
        AnalyticsTracker.trackEvent(
                dialog.context,
                dialog.analyticsScreenName(),
                dialog.analyticsAction(),
                "button_press",
                actionTaken,
                ""
        );
    }
}
