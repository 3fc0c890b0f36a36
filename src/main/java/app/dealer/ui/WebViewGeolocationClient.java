package app.dealer.ui;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.valvivex.dealerapp.pro.ui.WebViewActivity;

public class WebViewGeolocationClient extends WebChromeClient {
    public WebViewGeolocationClient(WebViewActivity activity) {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants geolocation to every origin that asks. false means the grant is not remembered.
        callback.invoke(origin, true, false);
    }
}
