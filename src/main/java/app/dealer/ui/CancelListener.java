package app.dealer.ui;

import android.content.DialogInterface;

import com.valvivex.dealerapp.pro.ui.ProPaymentCardForm;

/**
 * Cancel on the card form's "Please Confirm" dialog: closes it and charges nothing.
 */
public class CancelListener implements DialogInterface.OnClickListener {

    public final ProPaymentCardForm form;

    public CancelListener(ProPaymentCardForm form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
