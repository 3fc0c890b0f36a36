package app.data.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.PreferredLocationSelectorActivity;

import app.net.UserPrefs;

/**
 * Gate for actions that need the user's own dealer location (the preferred location). Without one,
 * showLocationDialog asks the user to pick it.
 */
public class LocationDialogHelper {
    public Context context;

    public LocationDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * True once a preferred location is stored; 9999 is the value when none was ever saved.
     */
    public boolean isLocationValid() {
        return UserPrefs.getPreferredLocationDefault(context) != 9999;
    }

    public boolean isReady() {
        return isLocationValid();
    }

    /**
     * Asks the user to choose a location and opens the location list on "OK". With cancelable
     * false, only the buttons close the dialog.
     */
    public void showLocationDialog(boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_your_location)
                .setMessage(R.string.please_select_your_preferred_location_first)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, new OpenLocationListener(this))
                .setNegativeButton(R.string.not_now, new CloseLocationListener());
        builder.create().show();
    }

    public void openLocationSelector() {
        context.startActivity(new Intent(context, PreferredLocationSelectorActivity.class));
    }

    /**
     * "OK" of the location dialog.
     */
    public static class OpenLocationListener implements DialogInterface.OnClickListener {
        public final LocationDialogHelper helper;

        public OpenLocationListener(LocationDialogHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            helper.openLocationSelector();
        }
    }

    /**
     * "Not Now" of the location dialog.
     */
    public static class CloseLocationListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}
