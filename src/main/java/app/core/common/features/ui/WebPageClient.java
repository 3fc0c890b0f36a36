package app.core.common.features.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.valvivex.dealerapp.pro.ui.WebViewActivity;

/**
 * Shows the loading layout while a page loads in the web view screen and hides it once the page
 * has finished.
 */
public class WebPageClient extends WebViewClient {
    public final WebViewActivity activity;
    public final RelativeLayout loadingLayout;

    public WebPageClient(WebViewActivity activity, RelativeLayout loadingLayout) {
        this.activity = activity;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingLayout.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadingLayout.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
