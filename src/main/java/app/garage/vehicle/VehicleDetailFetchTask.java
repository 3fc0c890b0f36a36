package app.garage.vehicle;

import android.os.AsyncTask;
import android.view.View;

import app.data.model.Appointment;
import app.data.model.AppointmentStatus;
import app.net.AppConfig;

/**
 * Fetches the drop-off appointment of the current vehicle and shows it. When there is no usable
 * appointment, the vehicle is reloaded from the database and the view is shown without one.
 */
public class VehicleDetailFetchTask extends AsyncTask<String, Void, Object> {
    public final MyGarageDetailFragment detailView;

    public VehicleDetailFetchTask(MyGarageDetailFragment detailView, VehicleDataStore newVehicle) {
        super();
        this.detailView = detailView;
    }

    @Override
    public Object doInBackground(String[] objectArray) {
        Thread.currentThread().setName("MyGarageDetailView - fetchData (AsyncTask)");
        // With a drop-off id of 0 nothing is fetched, and the appointment stays the blank one
        // created in onPreExecute.
        if (detailView.vehicle.getDropOffId() != 0) {
            detailView.appointment = AppConfig.fetchAppointment(detailView.context, String.valueOf(detailView.vehicle.getDropOffId()), detailView.vehicle, false);
        }
        return true;
    }

    @Override
    public void onPostExecute(Object o) {
        detailView.scheduleServiceButton.setVisibility(View.VISIBLE);
        if ((Boolean) o) {
            // A zero id, or an appointment that is closed or deleted, counts as no usable
            // appointment. The refresh flag is cleared and the vehicle is reloaded by name before
            // the appointment is shown as absent.
            if (detailView.vehicle.getDropOffId() == 0 || detailView.appointment.closed || detailView.appointment.status == AppointmentStatus.DELETED) {
                detailView.retryShown = false;
                detailView.vehicleDataSource.openDatabase();
                detailView.vehicle = detailView.vehicleDataSource.getVehicleByName(detailView.chosenVehicleName);
                detailView.vehicleDataSource.release();
                detailView.appointment.date = detailView.shortenMonthNames(detailView.appointment.date);
                if (detailView.appointment.description == null || detailView.appointment.description.equalsIgnoreCase("")) {
                    detailView.appointment.description = detailView.appointment.buildDescription();
                }
                MyGarageDetailFragment.updateScreen(detailView, false);
            } else if (detailView.detailVisible) {
                MyGarageDetailFragment.updateScreen(detailView, true);
            } else {
                MyGarageDetailFragment.updateScreen(detailView, true);
            }
        }
    }

    @Override
    public void onPreExecute() {
        detailView.migrationProgress.setVisibility(View.VISIBLE);
        detailView.scheduleServiceButton.setVisibility(View.GONE);
        // A new appointment is set before every fetch, so onPostExecute always has an object to
        // read, even when nothing is fetched.
        detailView.appointment = new Appointment();
    }
}
