/*
 * Validates the step three choice using static fields that the option list and the pickers fill
 * in. On success it passes the earlier steps' extras, plus the date and time fields, to the
 * summary, which is started for a result. When a needed value is missing it shows a toast and
 * stays on the step.
 */
package app.client.core.feature.screens.serviceguide;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep3;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.data.util.AnalyticsTracker;

/**
 * Checks that the chosen option has its date and time (or time period), then opens the summary
 * with everything the earlier steps passed on plus date, time, timePeriod and dateTimeType
 * (next_best, specific_date or specific_date_time).
 */
public class NextClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep3 step;

    public NextClickListener(SchedulePelriTixStep3 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        int option = SchedulePelriTixStep3.selectedOption;
        String dateTimeType = "next_best";
        // Option 0 (next best) needs no date or time; options 1 and 2 both need a date first, so a
        // missing date is reported before a missing time.
        if (option > 0) {
            if (SchedulePelriTixStep3.savedDate.length() == 0) {
                showMessage(R.string.please_choose_a_date_);
                return;
            }
            // The && binds tighter than ||, so this reads as option 1 without a period, or option
            // 2 without a picked clock time. For example, option 2 with a date but no time shows
            // the time message and returns.
            if (option == 1 && SchedulePelriTixStep3.savedPeriod.length() == 0
                    || option == 2 && !SchedulePelriTixStep3.timeSelected) {
                showMessage(R.string.please_choose_a_time_);
                return;
            }
            dateTimeType = option == 1 ? "specific_date" : "specific_date_time";
        }
        AnalyticsTracker.trackEvent(this.step, "My Garage - Schedule Service Guide", "schedule_service_guide_date_time", "button_press", "next/" + dateTimeType, "");
        Intent summary = new Intent(this.step, SchedulePelriTixSummary.class);
        summary.putExtras(this.step.getIntent());
        summary.putExtra("dateTimeType", dateTimeType);
        // Only the fields of the chosen option are sent and the others go as empty strings, so a
        // period left over from option 1 is not sent with option 2.
        summary.putExtra("date", option > 0 ? SchedulePelriTixStep3.savedDate : "");
        summary.putExtra("time", option == 2 ? SchedulePelriTixStep3.savedTime : "");
        summary.putExtra("timePeriod", option == 1 ? SchedulePelriTixStep3.savedPeriod : "");
        this.step.startActivityForResult(summary, 1);
    }

    public final void showMessage(int message) {
        Toast toast = Toast.makeText(this.step, message, Toast.LENGTH_LONG);
        // Places the message near the top of the screen, centred horizontally and 150 pixels down.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
        toast.show();
    }
}
