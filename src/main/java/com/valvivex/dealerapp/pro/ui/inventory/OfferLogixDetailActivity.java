/*
 * Shows the terms of one loan or lease offer for a chosen vehicle as a label/value list with a
 * footer. onCreate reads the deal and vehicle from intent extras and chooses the row labels by
 * deal type. It formats each value according to its label and binds the rows through a
 * SimpleAdapter; the footer holds the deal's disclaimer and program name. It also builds queryPath
 * from vehicle and deal fields. The refine and quote buttons get listeners that hold this
 * activity, and requestQuote runs OfferLogixDetailTask with a lead query.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.facebook.appevents.AppEventsLogger;

import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.inventory.ui.DownPaymentClickListener;
import app.inventory.ui.OfferLogixDetailTask;
import app.inventory.ui.QuoteClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OfferLogixDetailActivity extends AppCompatActivity{
	public Context context;
	public LinearLayout overlayLayout;
	public ListView detailList;
	public Button refineButton, requestQuoteButton;
	
	public TextView footerText;
	
	public Inventory vehicle;
	public OfferLogixDeal offerDeal;
	
	/**
	 * Path of key=value segments built at the end of onCreate; null before then.
	 */
	public String queryPath;
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.pro_offer_logix_detail_activity);
		getWindow().setBackgroundDrawable(null);
		context = this;

		AnalyticsTracker.trackScreen(context, "Offer Logix Detail");

		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent("Offer Logix Detail", null);
		
		ActivityHelper.setupActionBar(this, false, getIntent().getStringExtra("carType"));
		
		offerDeal = (OfferLogixDeal) getIntent().getParcelableExtra("offerLogixDeal");
		vehicle = (Inventory) getIntent().getParcelableExtra("chosenVehicle");

		overlayLayout = (LinearLayout) findViewById(R.id.proOfferLogixDetailViewOverlay);
		detailList = (ListView) findViewById(R.id.proOfferLogixDetailListView);
		refineButton = (Button) findViewById(R.id.proOfferLogixRefineBtn);
		requestQuoteButton = (Button) findViewById(R.id.proOfferLogixRequestQuoteBtn);

		refineButton.setOnClickListener(new DownPaymentClickListener(this));
		requestQuoteButton.setOnClickListener(new QuoteClickListener(this));

		// These labels are fetched once, so the loop below can recognise the special rows by
		// comparing label text rather than by position.
		String leaseTermText = getString(R.string.lease_term_);
		String loanTermText = getString(R.string.loan_term_);
		String milesText = getString(R.string.mileage_allowed_per_year_);
		String aprText = getString(R.string.annual_percentage_rate_);
		String termText = getString(R.string.offer_expires_);


		String[] tempDetailLabel, tempDetailValue;
		List<Map<String,String>> detailData = new ArrayList<Map<String,String>>();

		// Only "loan", in any case, takes the first list. Any other deal type uses the lease list.
		// The loan list has 14 rows, including final payment and APR; the lease list has 13, with
		// purchase option and no APR.
		if(offerDeal.getDealType().equalsIgnoreCase("loan")){
			tempDetailLabel = new String[]{getString(R.string.payment_amount_),getString(R.string.purchase_price_),getString(R.string.due_at_signing_),loanTermText,getString(R.string.total_of_payments_),
					getString(R.string.final_payment_),getString(R.string.excess_mileage_fee_),getString(R.string.security_deposit_),getString(R.string.down_payment_),
					getString(R.string.disposition_fee_),getString(R.string.acquisition_fee_),milesText,aprText,termText};
			// Values must line up with the labels position by position, because the loop pairs
			// them by index.
			tempDetailValue = new String[]{offerDeal.getPaymentAmount(),offerDeal.getPurchasePrice(),offerDeal.getDueAtSigning(),offerDeal.getTerm(),offerDeal.getTotalOfPayments(),
					offerDeal.getFinalPayment(),offerDeal.getExcessMileageFee(),offerDeal.getSecurityDeposit(),offerDeal.getDownPayment(),
					offerDeal.getDispositionFee(),offerDeal.getAcquisitionFee(),offerDeal.getMileageAllowed(),offerDeal.getApr(),offerDeal.getExpiration()};
		} else {
			tempDetailLabel = new String[]{getString(R.string.payment_amount_),getString(R.string.purchase_price_),getString(R.string.due_at_signing_),leaseTermText,getString(R.string.total_of_payments_),
					getString(R.string.excess_mileage_fee_),getString(R.string.security_deposit_),getString(R.string.down_payment_),
					getString(R.string.disposition_fee_),getString(R.string.acquisition_fee_),getString(R.string.purchase_option_),milesText,termText};
			tempDetailValue = new String[]{offerDeal.getPaymentAmount(),offerDeal.getPurchasePrice(),offerDeal.getDueAtSigning(),offerDeal.getTerm(),offerDeal.getTotalOfPayments(),
					offerDeal.getExcessMileageFee(),offerDeal.getSecurityDeposit(),offerDeal.getDownPayment(),
					offerDeal.getDispositionFee(),offerDeal.getAcquisitionFee(),offerDeal.getPurchaseOption(),offerDeal.getMileageAllowed(),offerDeal.getExpiration()};
		}

		// Format each value according to its label: terms in months, mileage, APR, plain text or currency
		for(int i=0; i<tempDetailLabel.length; i++){
			Map<String,String> tempMap = new HashMap<String,String>();
			tempMap.put("label", tempDetailLabel[i]);

			// Term rows get a unit: a term of "36" becomes "36 months".
			if(tempDetailLabel[i].equalsIgnoreCase(loanTermText) || tempDetailLabel[i].equalsIgnoreCase(leaseTermText)){
				tempMap.put("value",tempDetailValue[i] + " months");
			} else if(tempDetailLabel[i].equalsIgnoreCase(milesText)){
				// Exactly "0" shows as n/a. Otherwise the value is parsed and grouped, so "12000"
				// becomes "12,000 miles"; a non-numeric value makes parseDouble throw.
				if(tempDetailValue[i].equalsIgnoreCase("0")){
					tempMap.put("value", "n/a");
				} else {
					Double tempCurrency = Double.parseDouble(tempDetailValue[i]);
					DecimalFormat myFormatter = new DecimalFormat("#,###");
					String mileageFormatted = myFormatter.format(tempCurrency);
					tempMap.put("value",mileageFormatted + " miles");
				}
			} else if(tempDetailLabel[i].equalsIgnoreCase(aprText)){
				// APR gets a percent sign: "2.9" becomes "2.9%".
				tempMap.put("value",tempDetailValue[i] + "%");
			} else if(tempDetailLabel[i].equalsIgnoreCase(termText) || tempDetailLabel[i].equalsIgnoreCase(aprText)){
				// The offer expiration is shown as given, with no parsing.
				tempMap.put("value", tempDetailValue[i]);
			} else {
				// Every other row is treated as an amount and formatted as US dollars: "24999.5"
				// becomes "$24,999.50". A null or non-numeric value throws here.
				Double tempCurrency = Double.parseDouble(tempDetailValue[i]);
				String currencyFormatted = NumberFormat.getCurrencyInstance(Locale.US).format(tempCurrency);
				tempMap.put("value",currencyFormatted);
			}


			detailData.add(tempMap);
		}

		ListAdapter detailAdapter = new SimpleAdapter(this, detailData,R.layout.pro_offer_logix_detail_list_item,
				new String[]{"label","value"}, new int[]{R.id.proOfferLogixDetailListItemLabel,R.id.proOfferLogixDetailListItemValue});

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.pro_offer_logix_footer_view, null, false);
		footerView.setEnabled(false);
		footerText = (TextView) footerView.findViewById(R.id.proOfferLogixFooterText);
		footerText.setText(offerDeal.getDisclaimer() + "\n\n" + offerDeal.getProgramName());

		// The footer is added before setAdapter, which older Android versions required for
		// ListView.
		detailList.addFooterView(footerView);
		detailList.setAdapter(detailAdapter);
		
		// Segments are joined in fixed order, with each field inserted as its string value.
		queryPath = "/stock_no=" + vehicle.stockNumber + 
			"/vin_no=" + vehicle.vin +
			"/year=" + vehicle.year +
			"/make=" + vehicle.make +
			"/model=" + vehicle.model +
			"/program_name=" + offerDeal.getProgramName() +
			"/purchase_price=" + offerDeal.getPurchasePrice() +
			"/monthly_payment=" + offerDeal.getPaymentAmount() +
			"/loan_term=" + offerDeal.getTerm();
		
		BottomNavigationView navigationBar = (BottomNavigationView) findViewById(R.id.NavigationBar);
		ActivityHelper.setupBottomNavigation(this, navigationBar);
	}
	
	public final void requestQuote(String leadQuery){
		// The lead query comes from the caller; the task gets both it and this activity.
		OfferLogixDetailTask task = new OfferLogixDetailTask(this, leadQuery);
		task.execute();
	}
}
