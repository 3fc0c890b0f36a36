package app.core.main.feature.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.AddressActivity;

/**
 * Hands the entered address back to the caller on tap.
 */
public class AddressOkClickListener implements View.OnClickListener {

    public final AddressActivity activity;

    public AddressOkClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AddressActivity.submitAddress(activity);
    }
}
