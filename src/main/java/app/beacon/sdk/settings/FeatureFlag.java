package app.beacon.sdk.settings;

import android.content.Context;

/**
 * Switches that turn parts of the beacon scanning off. Off unless set to true in the
 * "BeaconFeatureFlags" preferences under the flag's name. Also imported as app.internal.FeatureFlag;
 * this is the one class.
 */
public enum FeatureFlag {
    DISABLE_BATCH_SCANNING,
    DISABLE_HARDWARE_FILTERING,
    DISABLE_SIGNAL_FILTERING;

    public boolean isEnabled(Context context) {
        return context.getSharedPreferences("BeaconFeatureFlags", Context.MODE_PRIVATE).getBoolean(name(), false);
    }
}
