/*
 * Handles the No Thanks button of a pending payment by showing a confirmation dialog. The dialog's
 * listeners receive this object and read its holder and item.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.valvivex.dealerapp.pro.logic.models.ChatItem;

public class NoThanksClickListener implements View.OnClickListener {

  public final ChatItem chatItem;
  public final ChatItemViewHolder holder;

  public NoThanksClickListener(ChatItemViewHolder holder, ChatItem chatItem) {
    this.holder = holder;
    this.chatItem = chatItem;
  }

  @Override
  public void onClick(View v) {
    Log.d("TEST", "No Thanks clicked");
    
    AlertDialog.Builder noThanksAlert = new AlertDialog.Builder(holder.context);

    noThanksAlert.setMessage("Are you sure you don't want to pay right now?").setCancelable(false)
            .setNegativeButton("Yes I'm sure", new NoThanksConfirmListener(this))
            .setPositiveButton("Cancel", new CancelClickListener(this));
    
    AlertDialog alert = noThanksAlert.create();

    alert.show();
  }

}
