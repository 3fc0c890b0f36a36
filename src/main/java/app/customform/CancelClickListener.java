/*
 * Cancel button handler that resets the shared static screen state to type 15 with no screen
 * content, then leaves through back navigation.
 */
package app.customform;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;

public class CancelClickListener implements View.OnClickListener {
    public final CustomScreenFragment owner;

    public CancelClickListener(CustomScreenFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CustomScreenActivity.screenType = 15;
        CustomScreenActivity.staticScreenName = null;
        owner.getActivity().onBackPressed();
    }
}
