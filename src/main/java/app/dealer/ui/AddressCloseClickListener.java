/*
 * Click handler that closes the AddressActivity passed to its constructor by calling finish on it
 * whenever the view it is attached to is clicked.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.AddressActivity;

public class AddressCloseClickListener implements View.OnClickListener {

    public final AddressActivity activity;

    public AddressCloseClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
