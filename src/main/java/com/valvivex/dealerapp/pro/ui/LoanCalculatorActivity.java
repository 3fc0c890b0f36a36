/*
 * Runs the loan payment screen. onCreate binds seven numeric fields, shows the currency symbol
 * from app settings, gives each field a LoanPaymentWatcher and a field-specific focus listener,
 * and sets up a two-item dropdown in the action bar. Every listener is built with this activity,
 * so it can reach the public fields and the isVehiclePriceMode flag. That flag decides whether
 * validateInputs checks the vehicle price or the desired payment. formatCurrency is the shared
 * formatter, and a vehiclePrice intent extra can prefill the price.
 */
package com.valvivex.dealerapp.pro.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.util.StringUtils;
import app.net.AppConfig;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.data.model.AboutUsContent;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.LoanPaymentWatcher;
import app.dealer.ui.LoanFocusListener;
import app.dealer.ui.DesiredPaymentFocusListener;
import app.dealer.ui.LoanPaymentFocusListener;
import app.dealer.ui.TradeInValueFocusListener;
import app.dealer.ui.LoanRateFocusListener;
import app.dealer.ui.InterestRateFocusListener;
import app.dealer.ui.LoanTermFocusListener;
import app.dealer.ui.LoanTabSelectListener;
import com.facebook.appevents.AppEventsLogger;

public class LoanCalculatorActivity extends AppCompatActivity {

	/**
	 * Chooses which amount validateInputs requires to be positive: the vehicle price when true,
	 * the desired payment when false.
	 */
	public boolean isVehiclePriceMode;	
	public Context context;

	public LinearLayout vehiclePriceLayout;
	public EditText vehiclePriceEditText;
	public EditText desiredPaymentEditText;
	public EditText downPaymentEditText;
	public EditText tradeInValueEditText;
	public EditText salesTaxEditText;
	public EditText interestRateEditText;
	public EditText termEditText;
	public LinearLayout monthlyPaymentLayout;
	public TextView monthlyPaymentLabel;
	public TextView estimatedMonthlyPaymentText;

	public TextView vehiclePriceSymbolText;
	public TextView desiredPaymentSymbolText;
	public TextView downPaymentSymbolText;
	public TextView tradeInValueSymbolText;

	/**
	 * Used only until onCreate replaces it with the AppSettings symbol, which also prefixes the
	 * validation messages and the initial "0.00" estimate.
	 */
	public String currencySymbol = "$";

    public EditText [] allEditTexts;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = LoanCalculatorActivity.this;
		AnalyticsTracker.trackScreen(LoanCalculatorActivity.this, "Loan Calculator");
		AppEventsLogger.newLogger(this).logEvent("Loan Calculator", null);
		setContentView( R.layout.pro_loan_calulator );

		vehiclePriceLayout = (LinearLayout) findViewById( R.id.proLoanCalcVehiclePriceLayout );
		monthlyPaymentLayout = (LinearLayout) findViewById( R.id.proLoanCalcMonthlyPaymentLayout );

		vehiclePriceEditText = (EditText) findViewById( R.id.proLoanCalcVehiclePriceEditText );
		desiredPaymentEditText = (EditText) findViewById( R.id.proLoanCalcDesiredPaymentText );
		downPaymentEditText = (EditText) findViewById( R.id.proLoanCalcDownPaymentEditText );
		tradeInValueEditText = (EditText) findViewById( R.id.proLoanCalcTradeInValueEditText );
		salesTaxEditText = (EditText) findViewById( R.id.proLoanCalcSalesTaxEditText );
		interestRateEditText = (EditText) findViewById( R.id.proLoanCalcInterestRateEditText );
		termEditText = (EditText) findViewById( R.id.proLoanCalcTermEditText );

		monthlyPaymentLabel = (TextView) findViewById( R.id.proLoanCalcMonthlyPaymentLbl );
		estimatedMonthlyPaymentText = (TextView) findViewById( R.id.proLoanCalcEstMonthlyPaymentEditText );

		vehiclePriceSymbolText = (TextView) findViewById( R.id.proLoanCalcVehiclePriceSymbol );
		desiredPaymentSymbolText = (TextView) findViewById( R.id.proLoanCalcDesiredPaymentSymbol );
		downPaymentSymbolText = (TextView) findViewById( R.id.proLoanCalcDownPaymentSymbol );
		tradeInValueSymbolText = (TextView) findViewById( R.id.proLoanCalcTradeInValueSymbol );

		currencySymbol = AppSettings.getInstance(this).getCurrencySymbol();

		vehiclePriceSymbolText.setText(currencySymbol);
		desiredPaymentSymbolText.setText(currencySymbol);
		downPaymentSymbolText.setText(currencySymbol);
		tradeInValueSymbolText.setText(currencySymbol);
		estimatedMonthlyPaymentText.setText(currencySymbol + "0.00");

		allEditTexts = new EditText[] { vehiclePriceEditText, desiredPaymentEditText, downPaymentEditText,
				tradeInValueEditText, salesTaxEditText, interestRateEditText, termEditText };

		for (EditText editText : allEditTexts)
		{
			// A separate watcher instance per field, each holding this activity, so typing in any
			// field reaches the same shared state.
			editText.addTextChangedListener(new LoanPaymentWatcher(this));
		}

		vehiclePriceEditText.setOnFocusChangeListener(new LoanFocusListener(this));
		desiredPaymentEditText.setOnFocusChangeListener(new DesiredPaymentFocusListener(this));
		downPaymentEditText.setOnFocusChangeListener(new LoanPaymentFocusListener(this));
		tradeInValueEditText.setOnFocusChangeListener(new TradeInValueFocusListener(this));
		salesTaxEditText.setOnFocusChangeListener(new LoanRateFocusListener(this));
		interestRateEditText.setOnFocusChangeListener(new InterestRateFocusListener(this));
		termEditText.setOnFocusChangeListener(new LoanTermFocusListener(this));

		((ImageView)findViewById(R.id.loanCalculatorBg)).setImageBitmap(AppConfig.getBackgroundBitmap(context));

		ActionBar actionBar = ActivityHelper.setupActionBar(this, false, null);
		// List navigation turns the action bar title into a dropdown of the two calculator names,
		// and LoanTabSelectListener receives the selected position.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	    String[] items = {"Loan Calculator","Affordability Calculator"};
	    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>( getApplicationContext(), R.layout.shared_actionbar_closed, items );
        arrayAdapter.setDropDownViewResource(R.layout.shared_dropdown_item);
	    ActionBar.OnNavigationListener navListener = new LoanTabSelectListener(this);	    
	    actionBar.setListNavigationCallbacks(arrayAdapter, navListener);

	    String vehiclePrice = getIntent().getStringExtra("vehiclePrice");

		if (vehiclePrice != null)
		{
			// A trailing "0" is appended before the extra fills the field, and focus then moves to
			// the down payment field.
			vehiclePrice = StringUtils.concat(vehiclePrice, "0");			
			vehiclePriceEditText.setText(vehiclePrice);
			downPaymentEditText.requestFocus();
		}

		// The watchers were attached above, so the prefilled price has already passed through
		// LoanPaymentWatcher before these error markers are cleared.
		vehiclePriceEditText.setError(null);
		desiredPaymentEditText.setError(null);	

		 AboutUsContent aboutUsContent = AppSettings.getInstance(this);
		 // Falls back to a 60-month term when loanTerm is null or empty. This setText also fires
		 // the term field's watcher.
		 termEditText.setText(aboutUsContent.loanTerm != null && aboutUsContent.loanTerm.length() > 0 ? aboutUsContent.loanTerm : "60");

		 // Set only after the prefilled texts above, so watcher calls fired by those setText calls
		 // saw the default false.
		 isVehiclePriceMode = true;

		 BottomNavigationView navigationBar = (BottomNavigationView) findViewById( R.id.NavigationBar );
		 ActivityHelper.setupBottomNavigation(this, navigationBar);
	}

	/**
	 * Returns true when the current mode's amount and the term both parse above zero. Otherwise it
	 * sets at most one error, checking the amount before the term. In price mode, price "0" with
	 * term "60" flags the price, while price "20000" with term "0" flags the term. Empty or
	 * non-numeric text makes Double.parseDouble throw NumberFormatException, which is not caught
	 * here.
	 */
	public static boolean validateInputs(LoanCalculatorActivity instance)
	{
		boolean result = false;
		String vehiclePrice = StringUtils.replaceInText(instance.vehiclePriceEditText, ",", "");
		String desiredPayment = StringUtils.replaceInText(instance.desiredPaymentEditText, ",", "");

		// Because of short-circuiting, only the current mode's amount is parsed; in price mode the
		// desired payment text never reaches parseDouble.
		if ((instance.isVehiclePriceMode && Double.parseDouble(vehiclePrice) > 0 && Double.parseDouble(instance.termEditText.getText().toString()) > 0) ||
			(!instance.isVehiclePriceMode && Double.parseDouble(desiredPayment) > 0 && Double.parseDouble(instance.termEditText.getText().toString()) > 0))
		{
			result = true;
		}
		else
		{
			if (instance.isVehiclePriceMode && Double.parseDouble(vehiclePrice) <= 0)
			{
				instance.vehiclePriceEditText.setError("The vehicle value cannot be " + instance.currencySymbol + "0.00");
			}
			else if (!instance.isVehiclePriceMode && Double.parseDouble(desiredPayment) <= 0)
			{	
				instance.desiredPaymentEditText.setError("The desired price cannot be " + instance.currencySymbol + "0.00");
			}								
			else if (Double.parseDouble(instance.termEditText.getText().toString()) <= 0)
			{
				instance.termEditText.setError("Number of months cannot be 0");
			}
		}

        return result;
	}

	/**
	 * Drops commas, forces exactly two decimal digits, then groups the digits. "1234" becomes
	 * "1,234.00". Extra decimals are cut, not rounded, so "123.456" gives "123.45".
	 */
	public final String formatCurrency(String value) {
	    StringBuilder sb = new StringBuilder(value.replaceAll(",", ""));
	    String s = sb.toString();
	    int decimal;
	    int digitCount=0;

	    if (!s.contains(".")){
	        sb.append(".00");
	    }
	    else{
	        decimal = s.indexOf(".");

	        // Pads with zeros or trims until the point is third from the end, leaving exactly two
	        // digits after it.
	        while (decimal > sb.length()-3){
	            sb.append("0");
	        }
	        while (decimal < sb.length()-3){
	            sb.deleteCharAt(sb.length()-1);
	        }
	    }
	    // Insert thousands separators, counting back from the decimal part
	    for (int v=6; v<sb.length(); v+=(3+(++digitCount))){
	        sb.insert(sb.length() - v,',');
	    }

	    return sb.toString();
	}

}
