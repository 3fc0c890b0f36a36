/*
 * Charges a card from the pro payment form in the background. Before the work starts it closes the
 * confirm dialog and shows the spinner. The background step builds the payment request from the
 * form and, only for the USAePay gateway, posts it to the charge URL, counting a response that
 * contains "true" as success. Afterwards it hides the spinner and hands the outcome to the form.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.client.mobile.core.data.model.PaymentInfo;
import app.net.HttpRequest;
import app.net.ServerUrls;
import com.valvivex.dealerapp.pro.ui.ProPaymentCardForm;

import java.io.IOException;

public class PaymentChargeTask extends AsyncTask {

    /**
     * Written on the background thread and read in onPostExecute. It is set on every path before
     * the return, so it is non-null when unboxed there.
     */
    public Boolean chargeSucceeded;
    public final ProPaymentCardForm form;

    public PaymentChargeTask(ProPaymentCardForm form, CardFormSubmitListener listener) {
        this.form = form;
    }

    @Override
    public void onPreExecute() {

        form.confirmDialog.dismiss();
        form.progressSpinner.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Thread.currentThread().setName("ProPaymentCardForm - DevCenterPaymentAsync (AsyncTask)");

        Context context = form.context;

        PaymentInfo request = form.buildRequest();
        String cardNumber = request.cardNumber;
        String fullName = request.name;
        String expiration = request.expDate;
        String zip = request.zip;
        String address = request.address;
        String city = request.city;
        String state = request.state;
        String requestParams = request.requestParams;

        boolean success = false;

        // Any other gateway skips the request and leaves success false, so the form reports a
        // failed charge.
        if (request.gateway.equalsIgnoreCase("USAePay")) {

            try {

                HttpRequest r = new HttpRequest(ServerUrls.getPaymentChargeUrl(context, requestParams));
                r.post();

                String results = r.readResponse();
                if (results != null) {
                    // This is a substring match on the raw response, so a body containing true
                    // anywhere counts as a successful charge.
                    if (!results.contains("true")) {

                        success = false;
                        Log.d("TEST", "Card charge was a failure!");
                    } else {

                        success = true;
                        Log.d("TEST", "Card charge was a success!");
                    }

                } else {

                    // A missing body counts as a failure, just as an I/O error does below, instead
                    // of ending the task.
                    success = false;
                }
            } catch (IOException e) {

                success = false;
            }

        }

        chargeSucceeded = success;
        // onPostExecute does not read this value; the outcome travels through chargeSucceeded.
        return true;
    }

    @Override
    public void onPostExecute(Object result) {

        form.progressSpinner.setVisibility(View.GONE);
        form.showResult(chargeSucceeded.booleanValue());
        super.onPostExecute(result);
    }
}
