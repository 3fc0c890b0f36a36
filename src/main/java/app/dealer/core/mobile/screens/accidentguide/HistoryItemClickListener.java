/*
 * Opens the record screen for the accident behind a tapped history button and passes the summary's
 * id as "accidentId".
 */
package app.dealer.core.mobile.screens.accidentguide;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideMainActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideRecordActivity;

import app.accident.data.model.AccidentSummary;

/**
 * A history button's tag is its index into the repository's accident summaries.
 */
public class HistoryItemClickListener implements View.OnClickListener {
    public final AccidentGuideMainActivity activity;

    public HistoryItemClickListener(AccidentGuideMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer. A missing tag makes the unboxing throw, and an index past
        // the end of the list throws as well.
        int index = (Integer) view.getTag();
        // The record screen gets the stored id, not the index. Index 2 holding id 57 opens
        // accident 57.
        long accidentId = ((AccidentSummary) activity.accidentStore.accidents.get(index)).id;
        Intent intent = new Intent(activity.context, AccidentGuideRecordActivity.class);
        intent.putExtra("accidentId", accidentId);
        activity.startActivity(intent);
    }
}
