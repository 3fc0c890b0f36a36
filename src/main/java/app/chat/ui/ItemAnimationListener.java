/*
 * Picasso callback for a PaymentScreen image load. Success does nothing; on error it hides the
 * screen's loading view.
 */
package app.chat.ui;

import app.data.util.AppUtils;
import com.squareup.picasso.Callback;

public class ItemAnimationListener implements Callback {

  public final PaymentScreen holder;

  public ItemAnimationListener(PaymentScreen holder) {
    this.holder = holder;
  }

  @Override
  public void onSuccess() {
    // do nothing

  }

  @Override
  public void onError() {
    AppUtils.hideLoadingView(holder.loadingView, holder.context);
  }

}
