/*
 * Starts the VIN lookup tutorial from a tabs dialog button and then closes that dialog.
 */
package app.dealer.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import app.data.util.VinLookupDialog;

public class TutorialDialogListener implements DialogInterface.OnClickListener {
    public final ActionBarTabs tabs;

    public TutorialDialogListener(ActionBarTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = this.tabs.context;
        // The new dialog object is not stored; all its effect comes from its constructor.
        new VinLookupDialog(context, "tutorial");
        dialog.dismiss();
    }
}
