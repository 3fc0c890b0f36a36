package app.chat.ui;

import app.data.util.AppUtils;
import d.g.a.l;

public class ItemAnimationListener implements l {

  public final PaymentScreen holder;

  public ItemAnimationListener(PaymentScreen holder) {
    this.holder = holder;
  }

  @Override
  public void a() {
    // do nothing

  }

  /**
   * Only this callback acts: it hides the screen's loading view.
   */
  @Override
  public void b() {
    AppUtils.hideLoadingView(holder.loadingView, holder.context);
  }

}
