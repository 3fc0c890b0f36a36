package app.inventory.ui;

import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.R;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import app.net.ServerUrls;
import app.net.api.OfferLogixClient;

/**
 * Asks the dealer's quote service (dealer.offerLogixUrl) for this vehicle's deals and, when there
 * are some, shows the offer banner with the lowest monthly payment. The fragment keeps it as a raw
 * AsyncTask and executes it without parameters, hence Object parameters.
 */
public class OfferLogixTask extends AsyncTask<Object, Void, OfferLogixClient> {

	public final InventoryDetailFragment fragment;
	public String requestUrl;

	public OfferLogixTask(InventoryDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute() {
		requestUrl = fragment.dealer.offerLogixUrl
				+ "&VIN=" + ServerUrls.encode(fragment.vehicle.vin)
				+ "&Purchase=" + ServerUrls.encode(fragment.vehicle.salePrice)
				+ "&Odometer=" + ServerUrls.encode(fragment.vehicle.odometer.replace(",", ""))
				+ "&sxml=1&answerfrom=dom";
	}

	@Override
	public OfferLogixClient doInBackground(Object... params) {
		Thread.currentThread().setName("InventoryDetailFragment - OfferLogix (AsyncTask)");
		return new OfferLogixClient(requestUrl, true);
	}

	@Override
	public void onPostExecute(OfferLogixClient client) {
		if (client.hasError) {
			return;
		}
		fragment.offerLogixDeals = client.getDeals();
		Arrays.sort(fragment.offerLogixDeals);
		String payment = NumberFormat.getCurrencyInstance(Locale.US).format(Double.parseDouble(fragment.offerLogixDeals[0].getPaymentAmount()));
		fragment.offerLogixText.setText(fragment.getString(R.string.offer_logix_payments_from, payment));
		fragment.offerLogixLayout.setVisibility(View.VISIBLE);
	}
}
