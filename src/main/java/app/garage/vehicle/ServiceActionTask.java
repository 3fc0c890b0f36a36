/*
 * Decides what the schedule service button leads to, after checking the network connection off the
 * UI thread. onPreExecute swaps the button for a progress indicator. onPostExecute takes the order
 * URL of the first department whose type is service and chooses between opening that URL, the
 * drop-off screen, a refetch of the vehicle detail and the scheduling screen. It falls back to the
 * location dialog when the location helper is not ready, and at the end it always shows the button
 * again and hides the progress.
 */
package app.garage.vehicle;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import java.util.List;

import app.data.model.Department;
import app.data.util.AnalyticsTracker;
import app.net.helper.ActivityHelper;
import app.net.helper.ContactList;

/**
 * Background task run when the schedule service button is pressed. It opens the dealer's service link,
 * the schedule service guide or the vehicle drop-off screen, depending on the dealer's settings and the
 * vehicle's drop-off state.
 */
public class ServiceActionTask extends AsyncTask<Void, Void, Void> {
    public final MyGarageDetailFragment detailView;
    public boolean serviceAvailable;

    public ServiceActionTask(MyGarageDetailFragment detailView, VehicleDataStore newVehicle) {
        super();
        this.detailView = detailView;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Thread.currentThread().setName("MyGarageDetailView - ScheduleServiceBtnAction (AsyncTask)");
        // Only the connection check runs in the background, and the department list and every
        // later decision are handled in onPostExecute on the UI thread.
        serviceAvailable = ActivityHelper.checkConnection(detailView.context, true);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        List<Department> serviceItems = ContactList.getContacts(detailView.context);
        String scheduleServiceUrl = null;
        // Only the first matching department counts, and if none has type service the URL stays
        // null and the order link is never opened.
        for (int i = 0; i < serviceItems.size(); i++) {
            if (serviceItems.get(i).type.equalsIgnoreCase("service")) {
                scheduleServiceUrl = serviceItems.get(i).orderUrl;
                break;
            }
        }
        // With no connection nothing is opened, and only the button and progress are reset below.
        if (serviceAvailable) {
            // The URL needs at least two characters, so a one-character value such as "x" falls
            // through to the drop-off or scheduling branches, as it does when the scheduler
            // setting is off.
            if (scheduleServiceUrl != null && scheduleServiceUrl.length() > 1 && detailView.schedulerSetting) {
                if (detailView.locationDialogHelper.isReady()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(scheduleServiceUrl));
                    detailView.context.startActivity(intent);
                } else {
                    detailView.locationDialogHelper.showLocationDialog(false);
                    detailView.scheduleServiceButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Drop-off handling needs a drop-off id other than zero and either setting off, so
                // a vehicle without an id goes to the scheduling screen.
                if ((!detailView.schedulerSetting || !detailView.dropOffSetting) && detailView.vehicle.getDropOffId() != 0) {
                    if (detailView.retryShown) {
                        // While retryShown is set, the detail is fetched again instead of opening
                        // the drop-off screen.
                        new VehicleDetailFetchTask(detailView, null).execute();
                    } else if (detailView.locationDialogHelper.isReady()) {
                        AnalyticsTracker.trackEvent(detailView.context, "My Garage", "my_garage_vehicle_detail", "button_press", "virtual_service_manager", detailView.trackingLabel);
                        Intent i = new Intent(detailView.getActivity(), VehicleDropOffActivity.class);
                        // The pending flag is added only for a status of pending in any letter
                        // case; otherwise the extra is absent.
                        if (detailView.vehicle.getDropOffStatus().equalsIgnoreCase("pending")) {
                            i.putExtra("isDropOffPending", true);
                        }
                        i.putExtra("vehicleName", detailView.vehicle.getName());
                        i.putExtra("vehicleDropOffId", detailView.vehicle.getDropOffId());
                        detailView.getActivity().startActivity(i);
                    } else {
                        detailView.locationDialogHelper.showLocationDialog(false);
                        detailView.scheduleServiceButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (detailView.locationDialogHelper.isReady()) {
                        AnalyticsTracker.trackEvent(detailView.context, "My Garage", "my_garage_vehicle_detail", "button_press", "schedule_service", "");
                        Intent sgIntent = new Intent(detailView.getActivity(), SchedulePelriTixStep1.class);
                        sgIntent.putExtra("vehicleName", detailView.vehicle.getName());
                        detailView.getActivity().startActivity(sgIntent);
                    } else {
                        detailView.locationDialogHelper.showLocationDialog(false);
                        detailView.scheduleServiceButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        detailView.migrationProgress.setVisibility(View.GONE);
        // This runs after every branch, so the button hidden in onPreExecute always comes back,
        // even when the location dialog branch has already shown it.
        detailView.scheduleServiceButton.setVisibility(View.VISIBLE);
        super.onPostExecute(aVoid);
    }

    @Override
    public void onPreExecute() {
        detailView.migrationProgress.setVisibility(View.VISIBLE);
        detailView.scheduleServiceButton.setVisibility(View.GONE);
        super.onPreExecute();
    }
}
