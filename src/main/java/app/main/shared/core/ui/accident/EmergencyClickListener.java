package app.main.shared.core.ui.accident;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideEmergencyPersActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideRecordActivity;

/**
 * Opens the section for the current accident. Request code 100 hands the (possibly new) accident
 * id back to the record screen.
 */
public class EmergencyClickListener implements View.OnClickListener {
    public final AccidentGuideRecordActivity activity;

    public EmergencyClickListener(AccidentGuideRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, AccidentGuideEmergencyPersActivity.class);
        intent.putExtra("accidentId", activity.accidentId);
        activity.startActivityForResult(intent, 100);
    }
}
