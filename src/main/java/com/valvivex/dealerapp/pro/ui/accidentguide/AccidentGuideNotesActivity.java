/*
 * Shows the stored notes for one accident in an editable field. onCreate reads accidentId from the
 * intent and loads the text through AccidentRepository.getNotes, and the save button's clicks go
 * to NotesSaveClickListener.
 */
package com.valvivex.dealerapp.pro.ui.accidentguide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.valvivex.dealerapp.R;

import app.accident.data.AccidentRepository;
import app.dealer.core.mobile.screens.accidentguide.NotesSaveClickListener;

public class AccidentGuideNotesActivity extends Activity {
    public AccidentRepository accidentStore;

    public EditText notesEdit;
    public Button saveButton;

    public long accidentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_accident_guide_notes_activity);

        // Set to -1 when the extra is absent, and passed to getNotes unchanged.
        accidentId = getIntent().getLongExtra("accidentId", -1);
        accidentStore = new AccidentRepository(this);
        notesEdit = (EditText) findViewById(R.id.proAccidentGuideNotesNotesTv);
        saveButton = (Button) findViewById(R.id.proAccidentGuideNotesSaveBtn);

        saveButton.setOnClickListener(new NotesSaveClickListener(this));

        String notes = accidentStore.getNotes(accidentId);
        notesEdit.setText(notes);
    }
}
