package app.dealer.core.mobile.screens.accidentguide;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideMainActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideRecordActivity;

/**
 * Opens the record screen on today's accident, or on a new one (-1) when none is stored today.
 */
public class RecordAccidentClickListener implements View.OnClickListener {
    public final AccidentGuideMainActivity activity;

    public RecordAccidentClickListener(AccidentGuideMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, AccidentGuideRecordActivity.class);
        intent.putExtra("accidentId", activity.accidentStore.findTodayAccidentId());
        activity.startActivity(intent);
    }
}
