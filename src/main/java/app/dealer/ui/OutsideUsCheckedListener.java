package app.dealer.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

/**
 * "Are you outside the US?": shows the country-code field while checked; unchecked hides it and
 * puts back the US code "1".
 */
public class OutsideUsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final ProfileActivity activity;

    public OutsideUsCheckedListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.codePhoneField.setVisibility(View.VISIBLE);
        } else {
            activity.codePhoneField.setVisibility(View.GONE);
            activity.codePhoneField.setText("1");
        }
    }
}
