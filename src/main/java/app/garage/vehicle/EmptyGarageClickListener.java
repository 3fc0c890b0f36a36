/*
 * Starts adding a vehicle from the empty-garage panel, or asks the user for a location first.
 */
package app.garage.vehicle;

import android.view.View;

import app.net.AppConfig;

/**
 * The empty-garage panel: starts adding a vehicle, gated like the menu's add action.
 */
public class EmptyGarageClickListener implements View.OnClickListener {
    public final MyGarageFragment fragment;

    public EmptyGarageClickListener(MyGarageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Either a valid location from the access gate or the "default_location" setting lets the
        // add flow open, and otherwise the location dialog is shown instead.
        if (fragment.accessGate.isLocationValid() || AppConfig.getLocationSetting(fragment.context).equals("default_location")) {
            MyGarageFragment.openMyGarage(fragment);
        } else {
            fragment.accessGate.showLocationDialog(false);
        }
    }
}
