/*
 * Shows the drop-off screen's appointment details in a dialog, after logging the tap with the
 * screen's drop-off details as the event label.
 */
package app.core.common.features.ui;

import android.app.AlertDialog;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

import app.data.util.AnalyticsTracker;

/**
 * A tap on the appointment info shows its details in full: date, time, loaner and notes.
 */
public class DropOffInfoClickListener implements View.OnClickListener {

    public final VehicleDropOffActivity activity;

    public DropOffInfoClickListener(VehicleDropOffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(activity.context, "My Garage - Virtual Service Manager", "my_garage_virtual_service_manager",
                "button_press", "appointment_info", activity.dropOffDetails);
        // Reads the text the views display at tap time, so the dialog matches what is on screen.
        String details = activity.dateText.getText() + " " + activity.timeText.getText()
                + "\n\nLoaner: " + activity.loanerText.getText()
                + "\n\nNotes: " + activity.notesText.getText();
        // The OK button has a null listener, so pressing it just dismisses the dialog.
        new AlertDialog.Builder(activity.context)
                .setTitle("Appointment")
                .setMessage(details)
                .setPositiveButton("OK", null)
                .show();
    }
}
