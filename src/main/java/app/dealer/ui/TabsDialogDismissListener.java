/*
 * Closes the dialog on a button press; the tabs argument is not kept and which button was pressed
 * does not matter.
 */
package app.dealer.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

public class TabsDialogDismissListener implements DialogInterface.OnClickListener {
    public TabsDialogDismissListener(ActionBarTabs tabs) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
