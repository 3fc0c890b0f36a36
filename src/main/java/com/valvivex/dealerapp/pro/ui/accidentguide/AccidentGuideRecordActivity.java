/*
 * Sets up the accident-record screen: five buttons, each given a listener built with this
 * activity, and an action bar styled from app resources and settings. The accident id is read from
 * the launching intent. It is replaced when a child screen started with request code 100 returns
 * RESULT_OK. The title shows the id as first received.
 */
package com.valvivex.dealerapp.pro.ui.accidentguide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.net.ServerUrls;

import com.valvivex.dealerapp.R;

import app.net.util.AppSettings;
import app.main.shared.core.ui.accident.EmailClickListener;
import app.main.shared.core.ui.accident.EmergencyClickListener;
import app.main.shared.core.ui.accident.NotesClickListener;
import app.main.shared.core.ui.accident.OtherPartyClickListener;
import app.main.shared.core.ui.accident.WitnessClickListener;

public class AccidentGuideRecordActivity extends AppCompatActivity {
	
	public Button witnessButton;
	public Button otherPartyButton;
	public Button emergencyButton;
	public Button notesButton;
	public Button emailButton;
	public Context context;
	/**
	 * Holds -1 when the launching intent has no "accidentId" extra. Otherwise it holds the id from
	 * that extra, or from the last successful result.
	 */
	public long accidentId;

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled. The returned intent is read without a
		// null check, so a result must carry an intent.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				accidentId = data.getLongExtra("accidentId", -1);
			}
		}
	}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.accident_guide_record);
	        
	        context = this;
	        accidentId = getIntent().getLongExtra("accidentId", -1);
	        
	        witnessButton = (Button) findViewById(R.id.AccidentGuideRecordWitnessBtn);
	        otherPartyButton = (Button) findViewById(R.id.AccidentGuideRecordOtherPartyBtn);
	        emergencyButton = (Button) findViewById(R.id.AccidentGuideRecordEmergencyPersonelBtn);
	        notesButton = (Button) findViewById(R.id.AccidentGuideRecordNotesBtn);
	        emailButton = (Button) findViewById(R.id.AccidentGuideRecordEmailBtn);
	        
	        // Each listener is constructed with this activity, so the activity's public fields,
	        // such as accidentId and context, are open to it.
	        witnessButton.setOnClickListener(new WitnessClickListener(this));
	        otherPartyButton.setOnClickListener(new OtherPartyClickListener(this));
	        emergencyButton.setOnClickListener(new EmergencyClickListener(this));
	        notesButton.setOnClickListener(new NotesClickListener(this));
	        emailButton.setOnClickListener(new EmailClickListener(this));
	        
	        ActionBar ab = getSupportActionBar();
	        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_bg_temp));
	        // The icon is decoded from a file in the app's private files directory. ServerUrls
	        // derives the file name from the logo URL held in AppSettings.
	        ab.setIcon(Drawable.createFromPath(getFileStreamPath(ServerUrls.iconFileName(AppSettings.getInstance(context).logoUrl)).toString()));
	        // The title comes from the intent extra, not the field, so a later result does not
	        // change it. A missing extra shows "-1".
	        ab.setTitle(getIntent().getLongExtra("accidentId", -1)+"");
	        ab.setDisplayHomeAsUpEnabled(false);
 
	    }
}
