/*
 * Collects cardholder and card details to pay a chat item's total, prefilled from stored user
 * data, and starts the charge. onCreate reads a ChatItem from the chat_item extra, binds eight
 * text fields and two buttons, fills name, address, city, state and zip from preferences, and
 * focuses the first empty field. The submit and terms listeners, the dialog listeners and
 * PaymentChargeTask are all built with this activity and can use its public fields and final
 * methods. showConfirmDialog asks before charging, submitPayment starts the task, buildRequest
 * turns the fields into a PaymentInfo, and showResult reports the outcome.
 */
package com.valvivex.dealerapp.pro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ChatItem;

import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.client.mobile.core.data.model.PaymentInfo;
import app.dealer.ui.ConfirmListener;
import app.dealer.ui.CancelListener;
import app.dealer.ui.DropOffDialogClickListener;
import app.dealer.ui.TermsOfServiceClickListener;
import app.dealer.ui.PaymentChargeTask;
import app.dealer.ui.CardFormSubmitListener;

public class ProPaymentCardForm extends AppCompatActivity {

    /**
     * Null until showConfirmDialog creates it; kept in a field so code holding this activity can
     * reach the open dialog.
     */
    public AlertDialog confirmDialog;
    public EditText cardAddress;
    public EditText cardCity;
    public EditText cardName;
    public EditText cardState;
    public EditText zipCode;
    public EditText creditCardNumber;
    public EditText expDate;
    public EditText cvv;
    /**
     * Read from the intent in onCreate. If the extra is missing this is null, and buildRequest and
     * showConfirmDialog throw when they read its fields.
     */
    public ChatItem chatItem;
    /**
     * Set to this activity in onCreate and used as the Context for dialogs and preference reads,
     * so it is null before onCreate runs.
     */
    public Context context;
    public LinearLayout progressSpinner;

    /** Starts the payment for the given form. */
    public static void submit(ProPaymentCardForm form) {

        // Delegates straight to submitPayment, so this path starts the charge without showing the
        // confirmation dialog.
        form.submitPayment();

    }

    public final PaymentInfo buildRequest() {

        // Copies each field's raw text as typed. Nothing is trimmed or validated here, so empty
        // fields reach the request as empty strings.
        PaymentInfo request = new PaymentInfo();
        request.name = cardName.getText().toString();
        request.address = cardAddress.getText().toString();
        request.city = cardCity.getText().toString();
        request.state = cardState.getText().toString();
        request.zip = zipCode.getText().toString();
        request.cardNumber = creditCardNumber.getText().toString();
        request.expDate = expDate.getText().toString();
        request.cvv = cvv.getText().toString();
        // The gateway name is a fixed literal, so every request built here names the same gateway.
        request.gateway = "USAePay";
        request.itemId = chatItem.id;
        // Assigned last, after every other field is set, so buildParams sees the request in its
        // final state.
        request.requestParams = request.buildParams();

        return request;

    }

    public final void showConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Please Confirm");
        // The amount comes from chatItem.paymentTotal formatted by AppUtils.formatCurrency.
        // Because the dialog is not cancelable, back presses and outside taps do not dismiss it,
        // and the user must pick Cancel or OK.
        builder.setMessage("Would you like to charge " + AppUtils.formatCurrency(context, chatItem.paymentTotal) + " to your credit card?")
                .setCancelable(false)
                .setNegativeButton("Cancel", new CancelListener(this))
                .setPositiveButton("OK", new ConfirmListener(this));

        confirmDialog = builder.create();
        confirmDialog.show();

    }

    public final void submitPayment() {

        // A new task is built on each call, so two calls start two separate charge tasks. The
        // second constructor argument is passed as null.
        new PaymentChargeTask(this, null).execute();

    }

    public final EditText getFocusedField() {

        // Fields are checked in screen order and the first one with focus is returned. The result
        // is null when focus is elsewhere, for example on a button.
        if (cardName.hasFocus()) {

            return cardName;

        } else if (cardAddress.hasFocus()) {

            return cardAddress;

        } else if (cardCity.hasFocus()) {

            return cardCity;

        } else if (cardState.hasFocus()) {

            return cardState;

        } else if (zipCode.hasFocus()) {

            return zipCode;

        } else if (creditCardNumber.hasFocus()) {

            return creditCardNumber;

        } else if (expDate.hasFocus()) {

            return expDate;

        } else if (cvv.hasFocus()) {

            return cvv;

        }

        return null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and make setOnClickListener throw.
        setContentView(R.layout.pro_payment_card_info);

        AnalyticsTracker.trackScreen(this, "VSM Car Payment");

        context = this;

        ActivityHelper.setupActionBar(this, false, null);

        chatItem = getIntent().getParcelableExtra("chat_item");

        cardName = (EditText)findViewById(R.id.proPaymentCardName);
        cardAddress = (EditText)findViewById(R.id.proPaymentCardAddress);
        cardCity = (EditText)findViewById(R.id.proPaymentCardCity);
        cardState = (EditText)findViewById(R.id.proPaymentCardState);
        zipCode = (EditText)findViewById(R.id.proPaymentCardZipCode);
        creditCardNumber = (EditText)findViewById(R.id.proPaymentCardCreditCardNumber);
        expDate = (EditText)findViewById(R.id.proPaymentCardExpDate);
        cvv = (EditText)findViewById(R.id.proPaymentCardCVV);
        Button submitBtn = (Button)findViewById(R.id.proPaymentCardSubmitBtn);
        submitBtn.setOnClickListener(new CardFormSubmitListener(this));
        Button termsBtn = (Button)findViewById(R.id.proPaymentCardTermsBtn);
        termsBtn.setOnClickListener(new TermsOfServiceClickListener(this));
        progressSpinner = (LinearLayout)findViewById(R.id.proPaymentProgressSpinner);

        // The space is always inserted. If both names are empty strings the field holds " ", which
        // is not equal to "", so the focus check below moves on to the address.
        cardName.setText(UserPrefs.getFirstName(context) + " " + UserPrefs.getLastName(context));
        // Address, city and state each live in their own preferences file named after the key. The
        // static UserPrefs.prefs is reassigned for each one and is left pointing at the
        // "state" file afterwards.
        UserPrefs.prefs = context.getSharedPreferences("address", Context.MODE_PRIVATE);
        cardAddress.setText(UserPrefs.prefs.getString("address", ""));
        UserPrefs.prefs = context.getSharedPreferences("city", Context.MODE_PRIVATE);
        cardCity.setText(UserPrefs.prefs.getString("city", ""));
        UserPrefs.prefs = context.getSharedPreferences("state", Context.MODE_PRIVATE);
        cardState.setText(UserPrefs.prefs.getString("state", ""));
        zipCode.setText(UserPrefs.getZipcode(context));

        // move the on-screen cursor to the first blank field
        if (cardName.getText().toString().equals("")) {

            cardName.requestFocus();

        } else if (cardAddress.getText().toString().equals("")) {

            cardAddress.requestFocus();

        } else if (cardCity.getText().toString().equals("")) {

            cardCity.requestFocus();

        } else if (cardState.getText().toString().equals("")) {

            cardState.requestFocus();

        } else if (zipCode.getText().toString().equals("")) {

            zipCode.requestFocus();

        } else if (creditCardNumber.getText().toString().equals("")) {

            creditCardNumber.requestFocus();

        }

    }

    public final void showResult(final boolean approved) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (approved) {

            builder.setTitle("Transaction Approved!");
            builder.setMessage("Your payment was approved.  Thank you for your business");

        } else {

            builder.setTitle("Sorry");
            builder.setMessage("We seem to have had a problem processing your transaction.  Please see your service writer in person to complete the transaction.");

        }

        // Both outcomes use the same DropOffDialogClickListener for OK. The dialog is not
        // cancelable, so OK is the only way to close it.
        builder.setCancelable(false).setPositiveButton("OK", new DropOffDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

    }


}
