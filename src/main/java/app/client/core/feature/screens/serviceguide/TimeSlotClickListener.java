package app.client.core.feature.screens.serviceguide;

import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep3;

/**
 * Picks how the date is chosen: row 0 the next best date and time (no date or time rows), row 1
 * a specific date with a time period, row 2 a specific date and time.
 */
public class TimeSlotClickListener implements AdapterView.OnItemClickListener {

    public final SchedulePelriTixStep3 step;

    public TimeSlotClickListener(SchedulePelriTixStep3 step) {
        this.step = step;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SchedulePelriTixStep3.selectedOption = position;
        SchedulePelriTixStep3.selectedLabel = (String) this.step.options.get(position);
        int rows = position == 0 ? View.GONE : View.VISIBLE;
        SchedulePelriTixStep3.dateLayout.setVisibility(rows);
        SchedulePelriTixStep3.timeLayout.setVisibility(rows);
        // The time row shows the period for row 1 and the time for row 2.
        SchedulePelriTixStep3.timeText.setText(position == 1 ? SchedulePelriTixStep3.savedPeriod : SchedulePelriTixStep3.savedTime);
    }
}
