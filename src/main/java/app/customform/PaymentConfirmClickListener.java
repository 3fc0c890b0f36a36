/*
 * On tap, has the screen fragment build a payment details payload under my-account-payment for the
 * given account. It then sets the shared static screen type to 13 and goes back, so the activity
 * sees the new type as the fragment is left.
 */
package app.customform;

import android.view.View;

import app.accident.data.model.PaymentAccount;

import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;

public class PaymentConfirmClickListener implements View.OnClickListener {

    public final CustomScreenFragment fragment;
    public final PaymentAccount details;

    public PaymentConfirmClickListener(CustomScreenFragment customFormFragment, PaymentAccount account) {
        fragment = customFormFragment;
        details = account;
    }

    @Override
    public void onClick(View v) {
        fragment.buildAccountPayload("my-account-payment", "Enter Payment Details", details);
        CustomScreenActivity.screenType = 13;
        fragment.getActivity().onBackPressed();
    }
}
