package app.net.payment;

import android.content.Context;

/**
 * What PaymentStatusTask needs from its caller: the context for the server strings.
 */
public class PaymentStatusContext {
    public final Context context;

    public PaymentStatusContext(Context context) {
        this.context = context;
    }
}
