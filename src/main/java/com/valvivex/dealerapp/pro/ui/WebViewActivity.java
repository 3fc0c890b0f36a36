package com.valvivex.dealerapp.pro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import b.a.c.d_2;

import com.valvivex.dealerapp.R;

import app.core.common.features.data.util.AnalyticsTracker;
import app.net.util.AppSettings;
import app.core.common.features.ui.WebPageClient;
import app.dealer.ui.WebViewGeolocationClient;
import app.core.common.features.ui.WebViewTouchListener;
import d.e.p1.z;

public class WebViewActivity extends AppCompatActivity {

    public WebView webView;
    public String url = null;
    public boolean isFirstLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, or Android throws
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.shared_dealerappwebview);

        AnalyticsTracker.trackScreen(this, getIntent().getStringExtra("ganScreenTitle"));
        z.c(this).a(getIntent().getStringExtra("ganScreenTitle"), null);
        url = getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.webview);
        if (savedInstanceState != null) {
            // Restores back/forward history. loadUrl below still loads the intent URL again
            // afterwards.
            webView.restoreState(savedInstanceState);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Runs before any page loads, so the WebView title is used only if restored state provides
        // one. Otherwise the configured display name is shown.
        setupToolbar();

        // Only for URLs containing "twitter". The 2.3.3, 2.1 and 2.2 version strings are rewritten
        // as "Android 2.0". Any other user agent is replaced entirely by the fixed mobile browser
        // string.
        if (url != null && url.contains("twitter")) {
            String currentUA = webView.getSettings().getUserAgentString();

            if (currentUA.contains("Android 2.3.3")) {
                String newUA = currentUA.replace("Android 2.3.3", "Android 2.0");
                webView.getSettings().setUserAgentString(newUA);

            } else if (currentUA.contains("Android 2.1")) {
                String newUA = currentUA.replace("Android 2.1", "Android 2.0");
                webView.getSettings().setUserAgentString(newUA);

            } else if (currentUA.contains("Android 2.2")) {
                String newUA = currentUA.replace("Android 2.2", "Android 2.0");
                webView.getSettings().setUserAgentString(newUA);

            } else {
                webView.getSettings()
                        .setUserAgentString(
                                "Mozilla/5.0 (Linux; Android 4.4; Nexus 5 Build/_BuildID_) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
            }
        }

        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.webViewLoadingLayout);
        RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutWebview);

        WebPageClient webClient = new WebPageClient(this, loadingLayout);
        webView.setWebViewClient(webClient);

        WebViewGeolocationClient webChromeClient = new WebViewGeolocationClient(this);
        webView.setWebChromeClient(webChromeClient);

        webView.requestFocus(View.FOCUS_DOWN);

        webView.setOnTouchListener(new WebViewTouchListener(this));

        // Enabled before loadUrl so the first page already runs with scripts and DOM storage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        webViewLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first. The activity handles it only when there is no
        // history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Up simply finishes, returning to whatever screen opened this one.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    public final void setupToolbar() {

        d_2 actionBar = l();

        if (actionBar != null) {
            actionBar.i();

            String title = webView.getTitle();
            if (title != null && title.length() > 0) {
                actionBar.b(title);
            } else {
                actionBar.b(AppSettings.getInstance(this).name);
            }

            actionBar.f(true);
            actionBar.c(true);
            actionBar.e(true);
        }
    }
}
