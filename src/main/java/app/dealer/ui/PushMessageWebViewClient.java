/*
 * WebView client for push message details that takes over every link tap inside the page, so the
 * WebView itself never navigates.
 */
package app.dealer.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.helper.ActivityHelper;

import com.valvivex.dealerapp.pro.ui.PushMessageDetailActivity;

public class PushMessageWebViewClient extends WebViewClient {

  public final PushMessageDetailActivity activity;

  public PushMessageWebViewClient(PushMessageDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // tel: links open the dialer with the number filled in instead of placing the call;
    // ACTION_DIAL needs no call permission.
    if (url.startsWith("tel:")) {
      Intent intent = new Intent(Intent.ACTION_DIAL);
      intent.setData(Uri.parse(url));
      this.activity.startActivity(intent);
      return true;
    } else {
      // Every other URL goes to ActivityHelper.openWebView, and returning true keeps the WebView from
      // loading it.
      ActivityHelper.openWebView(this.activity.context, url, "WebView Description URL");
      return true;
    }
  }

}
