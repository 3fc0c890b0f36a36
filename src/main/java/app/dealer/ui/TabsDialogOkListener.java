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
        // OK refreshes the tabs first, then closes the dialog.
        ActionBarTabs.refreshTabs(this.tabs);
        dialog.dismiss();
    }
}
