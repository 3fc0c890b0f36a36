package app.accident.data.adapter;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;

import app.accident.data.model.PaymentAccount;
import app.customform.CustomScreenFragment;

/**
 * A tap on an account row: the details payload is stored and the host shows it (screen type 11),
 * as PaymentConfirmClickListener does for the payment form.
 */
public class AccountClickListener implements View.OnClickListener {
    public final CustomScreenFragment fragment;
    public final PaymentAccount account;

    public AccountClickListener(CustomScreenFragment fragment, PaymentAccount account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        fragment.buildAccountPayload("my-account-detais", "Account Details", account);
        CustomScreenActivity.screenType = 11;
        fragment.getActivity().onBackPressed();
    }
}
