/*
 * Handles the Make Payment button by starting ProPaymentWebview. The bound ChatItem is passed as
 * the "chat_item" extra, so it must be Parcelable or Serializable.
 */
package app.chat.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.valvivex.dealerapp.pro.logic.models.ChatItem;
import com.valvivex.dealerapp.pro.ui.ProPaymentWebview;

public class PaymentClickListener implements View.OnClickListener {

  public final ChatItemViewHolder holder;
  public final ChatItem chatItem;

  public PaymentClickListener(ChatItemViewHolder holder, ChatItem chatItem) {
    this.holder = holder;
    this.chatItem = chatItem;
  }

  @Override
  public void onClick(android.view.View v) {
    Log.d("TEST", "Make Payment clicked");
    
    Intent paymentWebViewIntent = new Intent(holder.context, ProPaymentWebview.class);
    // The payment screen reads the whole item from this extra, not just its id.
    paymentWebViewIntent.putExtra("chat_item", chatItem);
    holder.context.startActivity(paymentWebViewIntent);
  }

}
