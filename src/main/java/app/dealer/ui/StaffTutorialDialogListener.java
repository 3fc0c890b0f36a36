/*
 * Dialog button handler that starts the staff directory tutorial from the tabs screen with request
 * code 3. The result therefore comes back to the tabs screen's onActivityResult under that code.
 * The dialog is then closed.
 */
package app.dealer.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.StaffDirectoryTutorialActivity;

public class StaffTutorialDialogListener implements DialogInterface.OnClickListener {

    public final ActionBarTabs tabs;

    public StaffTutorialDialogListener(ActionBarTabs tabs) {

        this.tabs = tabs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        final Intent newActivity =
                new Intent(tabs.context, StaffDirectoryTutorialActivity.class);

        tabs.startActivityForResult(newActivity, 3);
        dialog.dismiss();
    }
}
