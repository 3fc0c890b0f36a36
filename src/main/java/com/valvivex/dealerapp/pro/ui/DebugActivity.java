/*
 * Shows the stored customer id, push registration id and chosen location id in three text views,
 * reading UserPrefs and AppSettings once when the screen is created.
 */
package com.valvivex.dealerapp.pro.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.util.StringUtils;
import app.net.UserPrefs;
import app.net.util.AppSettings;

public class DebugActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        TextView customerIdTxt = findViewById(R.id.debugCustomerIdTxt);
        TextView regIdTxt = findViewById(R.id.debugRegistrationIdTxt);
        TextView chosenLocationIDTxt = findViewById(R.id.debugChosenLocation);

        customerIdTxt.setText(StringUtils.newBuilder("Customer ID: ").append(UserPrefs.getCustomerId(this)).toString());

        // A null regId or locationId appears on screen as the text "null", because string
        // concatenation converts null that way.
        String regId = UserPrefs.getRegId(this);
        regIdTxt.setText("Registration ID: " + regId);

        String locationId = AppSettings.getInstance(this).locationId;
        chosenLocationIDTxt.setText("Chosen Location ID: " + locationId);
    }
}
