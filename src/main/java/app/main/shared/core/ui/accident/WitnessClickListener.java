package app.main.shared.core.ui.accident;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideWitnessActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideRecordActivity;

/**
 * Opens the section for the current accident. Request code 100 hands the (possibly new) accident
 * id back to the record screen.
 */
public class WitnessClickListener implements View.OnClickListener {
    public final AccidentGuideRecordActivity activity;

    public WitnessClickListener(AccidentGuideRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, AccidentGuideWitnessActivity.class);
        intent.putExtra("witnessType", "witness");
        intent.putExtra("accidentId", activity.accidentId);
        activity.startActivityForResult(intent, 100);
    }
}
