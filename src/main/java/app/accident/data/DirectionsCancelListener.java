package app.accident.data;

import android.content.DialogInterface;

import app.data.util.AnalyticsTracker;

/**
 * Handles "No" in the leave-app dialog: the dialog closes and the user stays in the app.
 */
public class DirectionsCancelListener implements DialogInterface.OnClickListener {
    public final ContactUsMenuManager owner;

    public DirectionsCancelListener(ContactUsMenuManager s) {
        this.owner = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "action_result",
                "directions_cancelled", "");
        dialog.dismiss();
    }
}
