package app.client.core.feature.screens.serviceguide;

import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.net.helper.ActivityHelper;
import app.pelritix.SendServiceRequestTask;
import app.pelritix.SummaryAccessTag;

/**
 * Sends the summary's request: with the vsm_scheduler feature as a vehicle drop-off
 * (Summary.submitSchedule, NewVehicleDropOffTask), otherwise as a schedule-service message
 * (SendServiceRequestTask). Run by the Next button and again by the summary's onSuccess when the
 * user retries after an error. Without a connection the drop-off error is shown at once.
 */
public class SubmitScheduleTask extends AsyncTask<Void, Void, Boolean> {

    public final SchedulePelriTixSummary summary;

    // the tag argument only selects this constructor
    public SubmitScheduleTask(SchedulePelriTixSummary summary, SummaryAccessTag tag) {
        this.summary = summary;
    }

    @Override
    public void onPreExecute() {
        // The sending overlay stays up until a task ends with its dialog.
        summary.sendingLayout.setVisibility(View.VISIBLE);
        summary.sendingLayout.bringToFront();
        // Only the drop-off re-enables Next (NewVehicleDropOffTask); a failed service request
        // leaves the user on the summary to press Next again.
        if (summary.schedulerEnabled) {
            summary.nextButton.setClickable(false);
        }
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Thread.currentThread().setName("SchedulePelriTixSummary - submitSchedule (AsyncTask)");
        return ActivityHelper.checkConnection(summary.context, false);
    }

    @Override
    public void onPostExecute(Boolean connected) {
        if (summary.schedulerEnabled) {
            if (connected) {
                summary.submitSchedule();
            } else {
                summary.showDropOffError();
            }
        } else {
            // SendServiceRequestTask checks the connection itself and shows its own message.
            new SendServiceRequestTask(summary, null).execute(summary.context, summary.vehicle, "",
                    summary.joinServiceItems(), summary.dateTimeType, summary.date, summary.time, summary.timePeriod,
                    Boolean.valueOf(summary.loanerRequested), summary.selectedAdvisorId(), SchedulePelriTixSummary.notes);
        }
        super.onPostExecute(connected);
    }
}
