package app.dealer.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvivex.dealerapp.pro.ui.PrivacyPolicyFragment;

/**
 * Links in the privacy policy open outside the app, in the browser or mail app.
 */
public class PolicyWebViewClient extends WebViewClient {
    public final PrivacyPolicyFragment fragment;

    public PolicyWebViewClient(PrivacyPolicyFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
