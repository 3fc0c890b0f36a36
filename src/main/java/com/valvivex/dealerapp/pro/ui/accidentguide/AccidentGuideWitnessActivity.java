/*
 * Lists either the witnesses or the other drivers of one accident, depending on the "witnessType"
 * extra, using rows loaded from AccidentRepository. Tapping a row leads to an edit method. That
 * method launches AccidentGuideFormActivity with the row's values as extras, using request code
 * 100 for witnesses and 101 for other drivers. When a form returns RESULT_OK, onActivityResult
 * sets the mode that matches the request code, takes the accident id from the result and reloads
 * the list. The Back key returns the current accident id to the caller.
 */
package com.valvivex.dealerapp.pro.ui.accidentguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.valvivex.dealerapp.R;

import app.accident.data.AccidentRepository;
import app.main.shared.core.data.adapter.OtherDriverAdapter;
import app.main.shared.core.data.adapter.WitnessAdapter;
import app.accident.data.model.OtherDriver;
import app.accident.data.model.Witness;
import app.main.shared.core.ui.accident.AddWitnessClickListener;
import app.main.shared.core.ui.accident.WitnessItemClickListener;
import app.dealer.core.mobile.screens.accidentguide.WitnessType;

import java.util.List;

public class AccidentGuideWitnessActivity extends Activity {
	
	public Context context;
	public AccidentRepository dataSource;
	
	public WitnessType witnessType;
	public ListView witnessListView;
	public Button addWitnessButton;

	public WitnessAdapter witnessAdapter;
	public OtherDriverAdapter otherDriverAdapter;
	/**
	 * Raw lists. Only the list for the current witnessType is loaded. editWitness needs witnesses
	 * loaded, and editOtherDriver needs otherDrivers loaded.
	 */
	public List witnesses;
	public List otherDrivers;
	public long accidentId;
	
	
	/**
	 * Builds a fresh adapter from the repository on every call. If witnessType is null because the
	 * extra matched neither value, nothing is loaded and the list stays unchanged.
	 */
	public final void refreshList() {
		if (witnessType == WitnessType.WITNESS) {
			witnesses = dataSource.getWitnesses(accidentId);
			witnessAdapter = new WitnessAdapter(this, R.layout.pro_witness_list_item, witnesses);
			witnessListView.setAdapter(witnessAdapter);
		}
		else if (witnessType == WitnessType.OTHER_DRIVER) {
			otherDrivers = dataSource.getOtherDrivers(accidentId);
			otherDriverAdapter = new OtherDriverAdapter(this, R.layout.pro_witness_list_item, otherDrivers);
			witnessListView.setAdapter(otherDriverAdapter);
		}
	}
	
	/**
	 * itemIndex must be a position in witnesses as last loaded by refreshList. An index outside
	 * the list throws IndexOutOfBoundsException.
	 */
	public final void editWitness(int itemIndex) {
		Intent intent = new Intent(context, AccidentGuideFormActivity.class);
		intent.putExtra("isEdit", true);
		intent.putExtra("witnessType", "witness");
		intent.putExtra("witnessId", ((Witness)witnesses.get(itemIndex)).id);

		intent.putExtra("name", ((Witness)witnesses.get(itemIndex)).name);
		intent.putExtra("address", ((Witness)witnesses.get(itemIndex)).address);
		intent.putExtra("phone", ((Witness)witnesses.get(itemIndex)).phone);
		intent.putExtra("email", ((Witness)witnesses.get(itemIndex)).email);
		intent.putExtra("accidentId", accidentId);
		// Request code 100 tells onActivityResult to reload in witness mode.
		startActivityForResult(intent, 100);
	}
	
	/**
	 * Mirrors editWitness for other drivers, adding vehicle, licence and insurance fields. Request
	 * code 101 tells onActivityResult to reload in other-driver mode.
	 */
	public final void editOtherDriver(int itemIndex) {
		Intent intent = new Intent(context, AccidentGuideFormActivity.class);
		intent.putExtra("isEdit", true);
		intent.putExtra("witnessType", "otherDriver");
		intent.putExtra("witnessId", ((OtherDriver)otherDrivers.get(itemIndex)).id);

		intent.putExtra("name", ((OtherDriver)otherDrivers.get(itemIndex)).name);
		intent.putExtra("address", ((OtherDriver)otherDrivers.get(itemIndex)).address);
		intent.putExtra("phone", ((OtherDriver)otherDrivers.get(itemIndex)).phone);
		intent.putExtra("email", ((OtherDriver)otherDrivers.get(itemIndex)).email);
		intent.putExtra("year", ((OtherDriver)otherDrivers.get(itemIndex)).year);
		intent.putExtra("make", ((OtherDriver)otherDrivers.get(itemIndex)).make);
		intent.putExtra("model", ((OtherDriver)otherDrivers.get(itemIndex)).model);
		intent.putExtra("licNumber", ((OtherDriver)otherDrivers.get(itemIndex)).licenseNumber);
		intent.putExtra("licPlate", ((OtherDriver)otherDrivers.get(itemIndex)).licensePlate);
		intent.putExtra("insName", ((OtherDriver)otherDrivers.get(itemIndex)).insuranceName);
		intent.putExtra("policyNum", ((OtherDriver)otherDrivers.get(itemIndex)).policyNumber);
		intent.putExtra("insPhone", ((OtherDriver)otherDrivers.get(itemIndex)).insurancePhone);
		intent.putExtra("accidentId", accidentId);
		startActivityForResult(intent, 101);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned accidentId replaces the current one, becoming -1 if the result lacks it.
		// Setting witnessType before refreshList makes the list match the kind of record just
		// edited.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				accidentId = data.getLongExtra("accidentId", -1);
				witnessType = WitnessType.WITNESS;
				refreshList();
			}
		}
		
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				accidentId = data.getLongExtra("accidentId", -1);
				witnessType = WitnessType.OTHER_DRIVER;
				refreshList();
			}
		}
	}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pro_accident_guide_witness_activity);
	        
	        context = this;
	        accidentId = getIntent().getLongExtra("accidentId", -1);
	        dataSource = new AccidentRepository(this);
	        
	        // The "witnessType" extra must be present, because equalsIgnoreCase is called on it
	        // directly. Matching ignores case, so "Witness" also selects witness mode.
	        if (getIntent().getStringExtra("witnessType").equalsIgnoreCase("witness"))
	        	witnessType = WitnessType.WITNESS;
	        else if (getIntent().getStringExtra("witnessType").equalsIgnoreCase("otherDriver"))
	        	witnessType = WitnessType.OTHER_DRIVER;
	        
	        witnessListView = (ListView) findViewById(R.id.proAccidentGuideWitnessListView);
	       
	        addWitnessButton = (Button) findViewById(R.id.proAccidentGuideWitnessAddBtn);
	        addWitnessButton.setOnClickListener(new AddWitnessClickListener(this));
	        
	      
	        witnessListView.setOnItemClickListener(new WitnessItemClickListener(this));
	        
	        
	        // Loads the initial list after the view and listeners exist, because refreshList sets
	        // the adapter on witnessListView.
	        refreshList();
 
	    }
	 @Override
		public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		   // On Back, the id is handed back with RESULT_OK. A caller that used
		   // startActivityForResult then receives the accident id, including one updated by a form
		   // result.
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
			   Intent intent = new Intent();
			   intent.putExtra("accidentId", accidentId);
			   setResult(RESULT_OK, intent);
			   this.finish();
		   }
		   return super.onKeyDown(keyCode, event);
	    }
}
