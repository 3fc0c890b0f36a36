/*
 * Copies the year, model and make of the chosen vehicle into the mail form when the user picks one
 * from a selection list.
 */
package app.dealer.ui;

import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.MailActivity;

public class MailVehicleSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MailActivity activity;

    public MailVehicleSelectedListener(MailActivity activity, SyntheticArgs syntheticArgs) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter position is used directly as an index into activity.vehicles, so that list
        // must hold its vehicles in the same order as the adapter's items.
        this.activity.yearEdit.setText(((Vehicle) this.activity.vehicles.get(position)).getYear());
        this.activity.modelEdit.setText(((Vehicle) this.activity.vehicles.get(position)).getModel());
        this.activity.makeEdit.setText(((Vehicle) this.activity.vehicles.get(position)).getMake());
    }

    /**
     * Leaves the fields as they are when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
