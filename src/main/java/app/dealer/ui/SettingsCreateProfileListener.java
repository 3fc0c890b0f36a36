/*
 * Opens the profile editor from settings, marked as an internal screen, after logging an analytics
 * event. The result comes back to this fragment under request code 7.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import app.net.UserPrefs;
import app.data.util.AnalyticsTracker;

public class SettingsCreateProfileListener implements View.OnClickListener {

    public final SettingsFragment fragment;

    public SettingsCreateProfileListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UserPrefs.getFirstName(fragment.context).equals("");
        AnalyticsTracker.trackEvent(fragment.context, "Settings", "settings", "button_press", "create_profile", "");
        Intent profileEditor = new Intent(fragment.getActivity(), ProfileActivity.class);
        profileEditor.putExtra("INTERNAL_SCREEN", true);
        // The options bundle passed here is null, so no launch options are applied.
        fragment.startActivityForResult(profileEditor, 7, null);
    }
}
