/*
 * Runs when the user confirms the directions dialog. It picks the dealer or the selected
 * department address from the shared isMainDept flag, logs an action-result event with that
 * address, and hands the address to a map app through a geo: query intent. Any failure, such as no
 * app handling the intent, is logged and swallowed.
 */
package app.accident.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.data.util.AnalyticsTracker;

public class DirectionsDialogListener implements DialogInterface.OnClickListener {
    public final ContactUsMenuManager owner;

    public DirectionsDialogListener(ContactUsMenuManager s) {
        this.owner = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String address;
            String actionResult;

            if (owner.isMainDept) {
                address = owner.dealerInfo.address;
                actionResult = "directions_viewed/dept_type=main/address=" + address;
            } else {
                address = owner.session.getDepartment().address;
                actionResult = "directions_viewed/dept_id=" + owner.session.getDeptId()
                        + "/dept_type=" + owner.session.getDepartment().type + "/address=" + address;
            }

            AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "action_result",
                    actionResult, "");
            // Spaces and commas are kept as typed and other reserved characters are
            // percent-encoded, so "A St 5, B" becomes "geo:0,0?q=A St 5, B".
            String geo = "geo:0,0?q=" + Uri.encode(address, " ,");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
            intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            owner.context.startActivity(intent);
        } catch (Exception e) {
            Log.e("AboutUsScrollWheel", "Failed to get directions", e);
        }
    }
}
