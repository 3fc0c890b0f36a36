/*
 * Displays a credit form screen whose state spinner is filled from the states string array. The
 * closed spinner uses a centered view, and its drop-down rows use a separate layout.
 */
package com.valvivex.dealerapp.pro.ui.mailforms;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

public class SevenHundredCreditActivity extends AppCompatActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seven_hundred_credit);
		
		Spinner spinner = (Spinner) findViewById(R.id.sevenHundredCreditStateSpinner);
		ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(this, R.layout.shared_spinner_center_view, getResources().getStringArray(R.array.states));
		// The drop-down layout applies only to the open list; the layout given to the constructor
		// still renders the selected item.
		stateAdapter.setDropDownViewResource(R.layout.shared_dropdown_item);
		spinner.setAdapter(stateAdapter);
		
		
		Button submitButton = (Button) findViewById(R.id.sevenHundredCreditSubmitButton);
		
	}
	
}
