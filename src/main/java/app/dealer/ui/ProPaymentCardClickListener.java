/*
 * Opens the card entry form from the payment web view, passing along its chat item and the vehicle
 * name it was launched with.
 */
package app.dealer.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ProPaymentCardForm;
import com.valvivex.dealerapp.pro.ui.ProPaymentWebview;

public class ProPaymentCardClickListener implements View.OnClickListener {
    public final ProPaymentWebview webview;

    public ProPaymentCardClickListener(ProPaymentWebview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        Intent addCardActivity = new Intent(this.webview.context, ProPaymentCardForm.class);
        addCardActivity.putExtra("chat_item", this.webview.chatItem);
        // Copied from the intent that started the web view; if that intent had no vehicleName
        // extra, null is passed on.
        addCardActivity.putExtra("vehicleName", this.webview.getIntent().getStringExtra("vehicleName"));
        this.webview.startActivity(addCardActivity);
    }
}
