/*
 * Opens the terms of service page for the payment form in the app's web view helper, titled
 * WebView Terms of Service.
 */
package app.dealer.ui;

import android.view.View;

import app.net.helper.ActivityHelper;
import com.valvivex.dealerapp.pro.ui.ProPaymentCardForm;

public class TermsOfServiceClickListener implements View.OnClickListener {

    public final ProPaymentCardForm form;

    public TermsOfServiceClickListener(ProPaymentCardForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        ActivityHelper.openWebView(form.context,
                "http://www.google.com",
                "WebView Terms of Service");
    }
}
