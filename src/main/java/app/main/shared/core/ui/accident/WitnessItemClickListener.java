/*
 * Passes the position of a tapped row to the witness screen's edit method for the list it
 * currently shows, either other drivers or witnesses.
 */
package app.main.shared.core.ui.accident;

import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideWitnessActivity;

import app.dealer.core.mobile.screens.accidentguide.WitnessType;

public class WitnessItemClickListener implements AdapterView.OnItemClickListener {
    public final AccidentGuideWitnessActivity activity;

    public WitnessItemClickListener(AccidentGuideWitnessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the row index in the adapter, so the adapter's order has to match the
        // list the activity edits by index.
        if (activity.witnessType == WitnessType.OTHER_DRIVER) {
            activity.editOtherDriver(position);
        } else {
            activity.editWitness(position);
        }
    }
}
