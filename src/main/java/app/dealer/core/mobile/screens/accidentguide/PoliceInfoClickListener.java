/*
 * Reacts to the police-info tap on the emergency personnel screen: when the activity holds a
 * police report it delegates to openPoliceForm, otherwise it starts the accident form for a new
 * police-officer record under the activity's accident id.
 */
package app.dealer.core.mobile.screens.accidentguide;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideEmergencyPersActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideFormActivity;

/**
 * Edits the loaded record; with no accident loaded yet the form opens in create mode.
 */
public class PoliceInfoClickListener implements View.OnClickListener {
    public final AccidentGuideEmergencyPersActivity activity;

    public PoliceInfoClickListener(AccidentGuideEmergencyPersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.policeReport != null) {
            activity.openPoliceForm();
        } else {
            Intent intent = new Intent(activity.context, AccidentGuideFormActivity.class);
            // False asks the form for a new record rather than editing one.
            intent.putExtra("isEdit", false);
            intent.putExtra("witnessType", "policeOfficer");
            intent.putExtra("accidentId", activity.accidentId);
            // The form's result comes back to the activity's onActivityResult with request code
            // 100.
            activity.startActivityForResult(intent, 100);
        }
    }
}
