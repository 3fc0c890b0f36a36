/*
 * Runs when the user confirms declining payment in the No Thanks dialog. It takes the holder and
 * item from its owning NoThanksClickListener, starts a PaymentStatusTask for the item's
 * appointment, changes the label, and slides the payment buttons out.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valvivex.dealerapp.pro.logic.models.ChatItem;

import app.net.payment.PaymentStatusContext;
import app.net.payment.PaymentStatusTask;

public class NoThanksConfirmListener implements DialogInterface.OnClickListener {

  public final NoThanksClickListener owner;

  public NoThanksConfirmListener(NoThanksClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ChatItemViewHolder holder = owner.holder;
    ChatItem chatItem = owner.chatItem;

    PaymentStatusContext contexts = new PaymentStatusContext(holder.context);
    // The appointment id is the only task argument; the second constructor argument is null.
    new PaymentStatusTask(contexts, null).execute(new String[] {chatItem.appointmentId});
    holder.paymentLabel.setText("We look forward to seeing you in the Service Dept!");
    Animation noThanksAnimOut = AnimationUtils.makeOutAnimation(holder.context, true);
    // The listener is given the holder so it can act on the row once the slide-out finishes.
    noThanksAnimOut.setAnimationListener(new AnimationEndAdapter(holder));
    holder.paymentButtonLayout.startAnimation(noThanksAnimOut);
  }

}
