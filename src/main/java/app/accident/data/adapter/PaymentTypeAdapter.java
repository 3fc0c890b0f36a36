package app.accident.data.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The payment types of the bank payment form (R.array.paymentType).
 */
public class PaymentTypeAdapter extends ArrayAdapter<String> {

    public PaymentTypeAdapter(Context context, int resource, String[] paymentTypes) {
        super(context, resource, paymentTypes);
    }
}
