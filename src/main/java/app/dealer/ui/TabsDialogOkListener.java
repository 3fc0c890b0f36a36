/*
 * Handles the confirm button of a tabs dialog by opening the add-vehicle dialog on the stored tabs
 * screen.
 */
package app.dealer.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

public class TabsDialogOkListener implements DialogInterface.OnClickListener {
    public final ActionBarTabs tabs;

    public TabsDialogOkListener(ActionBarTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the add-vehicle dialog first, then closes this dialog.
        ActionBarTabs.openAddVehicleDialog(this.tabs);
        dialog.dismiss();
    }
}
