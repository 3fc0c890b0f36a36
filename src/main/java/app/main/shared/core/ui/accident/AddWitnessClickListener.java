/*
 * Starts the accident guide form in add mode for the current accident and waits for its result.
 * The witness screen's current type decides the witnessType extra and the request code.
 */
package app.main.shared.core.ui.accident;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideFormActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideWitnessActivity;

import app.dealer.core.mobile.screens.accidentguide.WitnessType;

/**
 * Opens an empty form for a new witness (code 100) or other driver (code 101).
 */
public class AddWitnessClickListener implements View.OnClickListener {
    public final AccidentGuideWitnessActivity activity;

    public AddWitnessClickListener(AccidentGuideWitnessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, AccidentGuideFormActivity.class);
        // No record index is passed, only isEdit false and the accident id.
        intent.putExtra("isEdit", false);
        intent.putExtra("accidentId", activity.accidentId);
        // Any type other than OTHER_DRIVER, null included, is handled as a witness.
        if (activity.witnessType == WitnessType.OTHER_DRIVER) {
            intent.putExtra("witnessType", "otherDriver");
            activity.startActivityForResult(intent, 101);
        } else {
            intent.putExtra("witnessType", "witness");
            activity.startActivityForResult(intent, 100);
        }
    }
}
