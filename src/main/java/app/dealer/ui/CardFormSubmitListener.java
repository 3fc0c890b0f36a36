package app.dealer.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valvivex.dealerapp.pro.ui.ProPaymentCardForm;

/**
 * Submit on the card form: every field must be filled in. The first empty one gets an error and
 * the focus; with all filled the keyboard is closed and the charge is put to the user to confirm.
 */
public class CardFormSubmitListener implements View.OnClickListener {

    public final ProPaymentCardForm form;

    public CardFormSubmitListener(ProPaymentCardForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        EditText[] fields = {form.cardName, form.cardAddress, form.cardCity, form.cardState,
                form.zipCode, form.creditCardNumber, form.expDate, form.cvv};
        for (EditText field : fields) {
            if (field.getText().toString().equals("")) {
                field.setError("This field is required");
                field.requestFocus();
                return;
            }
        }

        EditText focused = form.getFocusedField();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) form.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        form.showConfirmDialog();
    }
}
