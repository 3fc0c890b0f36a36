package app.dealer.ui;

import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

/**
 * Keeps the profile's chosen location index in step with its spinner; hasUnsavedChanges compares
 * it with the stored one and validateAndSave saves the location at this index.
 */
public class LocationSelectedListener implements AdapterView.OnItemSelectedListener {

    public final ProfileActivity activity;

    public LocationSelectedListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.initialLocation = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
