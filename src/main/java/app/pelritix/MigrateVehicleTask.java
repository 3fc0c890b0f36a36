/*
 * Runs vehicle migration for the first scheduling step off the main thread. A progress overlay is
 * shown first, then the step's service checker builds a migration intent in the background.
 * Afterwards, if an intent was produced, an update dialog carrying it is shown.
 * Step1NextClickListener starts this task when the selected vehicle needs a VIN lookup.
 */
package app.pelritix;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

public class MigrateVehicleTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Written on the background thread and read in onPostExecute; null means no migration intent
     * was produced.
     */
    public Intent migrationIntent;
    public RelativeLayout progressView;
    public final SchedulePelriTixStep1 step;

    // the listener argument only selects this constructor
    public MigrateVehicleTask(SchedulePelriTixStep1 schedulePelriTixStep1, CancelClickListener cancelClickListener) {
        this.step = schedulePelriTixStep1;
    }

    @Override
    public Boolean doInBackground(Void[] params) {
        Thread.currentThread().setName("SchedulePelriTixStep1 - migrateVehicle (AsyncTask)");
        this.migrationIntent = this.step.serviceChecker.startMigration(this.step.selectedVehicle, "service_guide");
        // The result is true only when startMigration returned an intent.
        return this.migrationIntent != null ? true : false;
    }

    @Override
    public void onPreExecute() {
        this.progressView = (RelativeLayout) this.step.findViewById(R.id.SchedulePelriTixVehicleProgressView);
        // The overlay must be in the step's current layout. It is brought to the front so it
        // covers the form while the work runs.
        this.progressView.setVisibility(View.VISIBLE);
        this.progressView.bringToFront();
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Boolean success) {
        if (success) {
            this.step.serviceChecker.showUpdateDialog(this.step.getString(R.string.we_need_you_to_update_some_of_your_vehicle_information_) + "\n\n" + this.step.getString(R.string.notice_you_will_not_be_able_to_create_service_appointments_with_this_vehicle_until_you_perform_this_update_), this.migrationIntent, this.progressView);
        }
        // The overlay is hidden whatever the outcome, after the update dialog has been given the
        // same view.
        this.progressView.setVisibility(View.GONE);
        super.onPostExecute(success);
    }
}
