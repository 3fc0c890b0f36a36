/*
 * Address entry screen that prefills street, city, state and zip fields from the launching intent
 * and returns the edited values to the caller. onCreate logs the screen to both analytics
 * services, builds the untitled layout, and gives the cancel and OK buttons listener objects that
 * are constructed with this activity. submitAddress is a static way in that forwards to
 * returnAddress. returnAddress puts the four values under the same keys it read them from and
 * finishes with RESULT_OK.
 */
package com.valvivex.dealerapp.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.valvivex.dealerapp.R;

import app.data.util.AnalyticsTracker;
import app.dealer.ui.AddressCloseClickListener;
import app.core.main.feature.ui.AddressOkClickListener;
import com.facebook.appevents.AppEventsLogger;

public class AddressActivity extends Activity {
    public EditText addressInput;
    public EditText cityInput;
    public EditText stateInput;
    public EditText zipInput;
    public Button cancelButton;
    public Button okButton;
    public Context activityContext;

    public static void submitAddress(AddressActivity activity) {
        activity.returnAddress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackScreen(this, "Address Entry");
        AppEventsLogger.newLogger(this).logEvent("Address Entry", null);
        // requestWindowFeature has to come before setContentView, because the framework throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pro_address_activity);
        activityContext = this;

        addressInput = (EditText) findViewById(R.id.proAddressActivityAddress);
        cityInput = (EditText) findViewById(R.id.proAddressActivityCity);
        stateInput = (EditText) findViewById(R.id.proAddressActivityState);
        zipInput = (EditText) findViewById(R.id.proAddressActivityZip);

        cancelButton = (Button) findViewById(R.id.proAddressActivityCancelBtn);
        cancelButton.setOnClickListener(new AddressCloseClickListener(this));

        okButton = (Button) findViewById(R.id.proAddressActivityOkBtn);
        okButton.setOnClickListener(new AddressOkClickListener(this));

        // A missing extra yields null, and TextView shows null as empty text, so a caller can
        // leave out any of the four keys.
        addressInput.setText(getIntent().getStringExtra("address"));
        cityInput.setText(getIntent().getStringExtra("city"));
        stateInput.setText(getIntent().getStringExtra("state"));
        zipInput.setText(getIntent().getStringExtra("zip"));
    }

    // Hands the entered address back to the caller and closes the screen
    public final void returnAddress() {
        // Each field is sent as its current text, so an empty field comes back as an empty string
        // rather than null.
        Intent intent = new Intent();
        intent.putExtra("address", addressInput.getText().toString());
        intent.putExtra("city", cityInput.getText().toString());
        intent.putExtra("state", stateInput.getText().toString());
        intent.putExtra("zip", zipInput.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
