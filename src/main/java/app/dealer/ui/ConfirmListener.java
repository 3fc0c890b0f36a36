package app.dealer.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.ProPaymentCardForm;

/**
 * OK on the card form's "Please Confirm" dialog: starts the charge.
 */
public class ConfirmListener implements DialogInterface.OnClickListener {

    public final ProPaymentCardForm form;

    public ConfirmListener(ProPaymentCardForm form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProPaymentCardForm.submit(form);
    }
}
