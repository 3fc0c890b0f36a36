/*
 * Gives a web view screen a Chrome client whose only change is to ask the user, through an alert
 * dialog, before a page gets location access.
 */
package app.dealer.ui;

import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.valvivex.dealerapp.pro.ui.WebViewActivity;

public class WebViewGeolocationClient extends WebChromeClient {
    /**
     * Used as the dialog's context, so the prompt appears over this activity.
     */
    private final WebViewActivity activity;

    public WebViewGeolocationClient(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Each way of closing the dialog calls the callback once: OK grants, Cancel denies, and
     * dismissing with back or a touch outside also denies, so each of these outcomes answers the
     * page.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Asks the user before granting geolocation to the origin. false means the grant is not remembered.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " wants to use your location.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                .show();
    }
}
