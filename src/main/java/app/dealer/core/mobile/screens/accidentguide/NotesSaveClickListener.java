package app.dealer.core.mobile.screens.accidentguide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideNotesActivity;

/**
 * Saves the notes (a -1 accident gets its new id here) and hands the id back to the caller.
 */
public class NotesSaveClickListener implements View.OnClickListener {
    public final AccidentGuideNotesActivity activity;

    public NotesSaveClickListener(AccidentGuideNotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.accidentId = activity.accidentStore.saveNotes(activity.notesEdit.getText().toString(),
                activity.accidentId);
        Intent intent = new Intent();
        intent.putExtra("accidentId", activity.accidentId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
