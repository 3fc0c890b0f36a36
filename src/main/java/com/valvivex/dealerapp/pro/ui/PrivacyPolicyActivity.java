/*
 * Shows the privacy policy by setting the privacy_policy_activity layout as its content, and does
 * nothing else.
 */
package com.valvivex.dealerapp.pro.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valvivex.dealerapp.R;

public class PrivacyPolicyActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);

    }
}
