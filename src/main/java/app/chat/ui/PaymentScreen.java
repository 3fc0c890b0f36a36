package app.chat.ui;

import android.content.Context;
import android.view.View;

/**
 * A screen that loads a payment image behind a loading view; ItemAnimationListener hides the
 * view when the load ends.
 */
public class PaymentScreen {
    public final Context context;
    public final View loadingView;

    public PaymentScreen(Context context, View loadingView) {
        this.context = context;
        this.loadingView = loadingView;
    }
}
