/*
 * Shows a payment page in a WebView for the chat item passed in the launching intent, with the
 * formatted payment total beneath it and pay and call buttons whose listeners receive this
 * activity. The page is loaded only when no saved WebView state could be restored, so a recreated
 * activity keeps its place. Back presses step through the WebView's history before leaving the
 * activity, and onSaveInstanceState writes that history for the next onCreate.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ChatItem;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.dealer.ui.ProPaymentTouchListener;
import app.dealer.ui.ProPaymentCardClickListener;
import app.dealer.ui.ProPaymentServiceClickListener;

public class ProPaymentWebview extends AppCompatActivity {
	public WebView webView;
	public Button payButton;
	public Button callButton;
	public TextView totalText;
	
	public ChatItem chatItem;
	
	public Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pro_payment_webview);
		
		AnalyticsTracker.trackScreen(this, "VSM Payment Reciept");

		
		webView = (WebView)findViewById(R.id.proPaymentWebview);
		payButton = (Button)findViewById(R.id.proPaymentWebviewPayBtn);
		payButton.setOnClickListener(new ProPaymentCardClickListener(this));
		
		callButton = (Button)findViewById(R.id.proPaymentWebviewCallBtn);
		callButton.setOnClickListener(new ProPaymentServiceClickListener(this));

		
		totalText = (TextView)findViewById(R.id.proPaymentWebviewTotal);
		
		ActivityHelper.setupActionBar(this, false, null);
		
		// The chat item under the "chat_item" extra supplies both the page URL and the payment
		// total shown below.
		chatItem = (ChatItem)this.getIntent().getParcelableExtra("chat_item");
		
		context = this;

		// Restores the state that onSaveInstanceState wrote into this same bundle.
		// Nothing is restored when the page had not loaded yet; it is then loaded below.
		boolean restored = savedInstanceState != null && webView.restoreState(savedInstanceState) != null;
		
		String url = chatItem.url;
		
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// PDFs are shown through the Google Docs viewer
		if (url.contains(".pdf"))
		url = "https://docs.google.com/gview?embedded=true&url=" + url;
		
		if (!restored) {
			webView.loadUrl(url);
		}

		// 130 is the value of View.FOCUS_DOWN, so focus is requested as if moving down into the
		// page.
		webView.requestFocus(130);

		webView.setOnTouchListener(new ProPaymentTouchListener(this));
		
		String total = AppUtils.formatCurrency(context, chatItem.paymentTotal);
		totalText.setText(total);
		
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history; only on the first page does the activity handle it
		// and close.
		if( keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() ) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writing the history into the same bundle lets onCreate restore it and skip reloading.
		webView.saveState(outState);
		super.onSaveInstanceState(outState);
	}
	
}
