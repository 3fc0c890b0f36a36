package app.core.dealer.pro.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.MailActivity;

/**
 * The credit form's business address button: opens the address screen for it (request 101).
 */
public class BusinessAddressClickListener implements View.OnClickListener {

    public final MailActivity activity;

    public BusinessAddressClickListener(MailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MailActivity.showBusinessAddressPicker(activity);
    }
}
