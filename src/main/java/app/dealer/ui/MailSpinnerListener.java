/*
 * Enables the trade-in amount input only while the selected trade-in status matches the owe
 * string, ignoring case. Any other choice dims the amount layout to 60 percent opacity and
 * disables the edit field. position indexes tradeInStatuses directly, so that array must be in the
 * same order as the spinner's items. Clearing the selection changes nothing.
 */
package app.dealer.ui;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.MailActivity;

public class MailSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MailActivity activity;

    public MailSpinnerListener(MailActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (activity.tradeInStatuses[position].equalsIgnoreCase(activity.getString(R.string.owe))) {
            int version = Build.VERSION.SDK_INT;
            activity.tradeInAmountLayout.setAlpha(1);
            activity.tradeInAmountEdit.setEnabled(true);
        } else {
            int version = Build.VERSION.SDK_INT;
            activity.tradeInAmountLayout.setAlpha((float) 0.6);
            activity.tradeInAmountEdit.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {}
}
