/*
 * Validates a bank payment form and starts a PaymentSubmitTask that posts it to the payments
 * endpoint of the selected account. The amount, routing number and account number are checked in
 * that order. The first empty field gets a Required field error and stops the click, so only one
 * error shows at a time.
 */
package app.customform;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valvivex.dealerapp.R;

import app.accident.data.model.PaymentAccount;
import com.google.gson.JsonObject;

public class PaymentClickListener implements View.OnClickListener {
    public final Spinner paymentTypeSpinner;
    public final PaymentAccount account;
    public final EditText amountField;
    public final EditText accountField;
    public final EditText routingField;
    public final CustomScreenFragment owner;

    public PaymentClickListener(CustomScreenFragment owner,
                                EditText amountField,
                                EditText routingField,
                                EditText accountField,
                                Spinner paymentTypeSpinner,
                                PaymentAccount account) {
        this.owner = owner;
        this.amountField = amountField;
        this.routingField = routingField;
        this.accountField = accountField;
        this.paymentTypeSpinner = paymentTypeSpinner;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        if (amountField.getText().toString() == null || amountField.getText().toString().isEmpty()) {
            amountField.setError("Required field!");
            return;
        }

        if (routingField.getText().toString() == null || routingField.getText().toString().isEmpty()) {
            routingField.setError("Required field!");
            return;
        }

        if (accountField.getText().toString() == null || accountField.getText().toString().isEmpty()) {
            accountField.setError("Required field!");
            return;
        }

        JsonObject jsonBuilder = new JsonObject();
        // The amount is sent as a JSON number, while the routing and account numbers stay strings
        // so leading zeros are kept; the payment type is the spinner label in lowercase.
        Double paymentAmount = Double.parseDouble(amountField.getText().toString());
        jsonBuilder.addProperty("paymentType", paymentTypeSpinner.getSelectedItem().toString().toLowerCase());
        jsonBuilder.addProperty("paymentAmount", paymentAmount);
        jsonBuilder.addProperty("bankAccountRountingNumber", routingField.getText().toString());
        jsonBuilder.addProperty("bankAccountNumber", accountField.getText().toString());

        // The four arguments follow the body, method, link and cached-file order that
        // FormRequestTask reads, with the flag set to false. The URL embeds the account id and
        // asks for credit card payments to be accepted as cash.
        new PaymentSubmitTask(owner, owner).execute(new String[]{
                jsonBuilder.toString(),
                "POST",
                owner.getActivity().getString(R.string.mLinkCloud) + "/api/v1/integrations/dealer-socket/my-accounts/" + account.accountId +
                        "/payments?acceptCreditCardPaymentAsCash=true",
                Boolean.toString(false)
        });
    }

}
