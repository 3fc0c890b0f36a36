/*
 * Requests financing offers for one vehicle and opens the offer list. onPreExecute runs on the UI
 * thread, shows the overlay and builds requestUrl. doInBackground builds an OfferLogixClient from
 * that URL, and onPostExecute reads the client's error flag and its deals. The fields carry state
 * between these steps, which relies on AsyncTask's fixed call order.
 */
package app.inventory.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;
import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixDetailActivity;
import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixListActivity;

import app.net.api.OfferLogixClient;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OfferLogixDetailTask extends AsyncTask<Void, Void, Void> {
    public final OfferLogixDetailActivity activity;
    public final String downPayment;
    public OfferLogixClient client;
    public OfferLogixDeal[] deals;
    public String requestUrl;
    public String paymentTerm;

    public OfferLogixDetailTask(OfferLogixDetailActivity activity, String downPayment) {
        this.activity = activity;
        this.downPayment = downPayment;
    }

    /**
     * String.valueOf turns null into "null" before encoding. URLEncoder turns "2,500" into
     * "2%2C500" and a space into '+'. UTF-8 is always supported, so the checked exception is
     * rethrown unchecked.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Void doInBackground(Void... params) {

        // Naming the thread lets it be told apart in logs, such as the thread listing in
        // InventoryFiltersFragment.onStart.
        Thread.currentThread().setName("OfferLogixDetailActivity - callOfferLogixApi (AsyncTask)");

        client = new OfferLogixClient( requestUrl, true );

        return null;
    }

    @Override
    public void onPostExecute(Void result) {

        // A missing client and a client that reports an error both end with an alert. The overlay
        // is hidden on this path and also after the list activity is started.
        if (client == null || client.hasError) {
            ActivityHelper.showAlert(activity.context, activity.getString(R.string.error), activity.getString(R.string.cannot_calculate_payments_with_value));
            activity.overlayLayout.setVisibility(View.GONE);
            return;
        }

        deals = client.getDeals();

        Intent intent = new Intent(activity.context, OfferLogixListActivity.class);
        intent.putExtra("dealsArray", deals);
        // Joins year and model with a space, so 2020 and "Sedan" give "2020 Sedan".
        intent.putExtra("carType", activity.vehicle.year + " " + activity.vehicle.model);
        intent.putExtra("chosenVehicle", activity.vehicle);
        activity.startActivity(intent);

        activity.overlayLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute() {

        Inventory chosenVehicle = activity.getIntent().getParcelableExtra("chosenVehicle");

        activity.overlayLayout.setVisibility(View.VISIBLE);


        // A single code serves every vehicle. With two or more, a "new" vehicle uses the first and
        // a "used" one the second, so "A,B" gives A or B. Any other condition leaves paymentTerm
        // as it was, and the match is case-sensitive.
        String[] programCodes = AppSettings.getInstance(activity.context).programCodes.split(",");
        if (programCodes.length == 1) {
            paymentTerm = programCodes[0];
        } else {
            if (chosenVehicle.condition.equals("new") && programCodes.length > 1) {
                paymentTerm = programCodes[0];
            } else if (chosenVehicle.condition.equals("used") && programCodes.length > 1) {
                paymentTerm = programCodes[1];
            }
        }


        // Thousands separators are stripped, so "45,210" is sent as 45210.
        String odometer = activity.vehicle.odometer.replace(",","");

        // Each value is URL-encoded before it is appended to the base URL string resource.
        requestUrl = new StringBuilder()
                .append(activity.getString(R.string.offerlogix_base_url)).append("/quote/vindecoderaj.php?&Source=")
                .append(encodeParam(paymentTerm))
                .append("&VIN=")
                .append(encodeParam(activity.vehicle.vin))
                .append("&DownPayment=")
                .append(encodeParam(downPayment))
                .append("&Purchase=")
                .append(encodeParam(activity.offerDeal.getPurchasePrice()))
                .append("&Odometer=")
                .append(encodeParam(odometer))
                .append("&sxml=1&answerfrom=dom")
                .toString();

        Log.d("TEST", requestUrl);
    }
}
