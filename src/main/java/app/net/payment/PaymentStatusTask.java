package app.net.payment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvivex.dealerapp.R;

import app.net.HttpRequest;
import app.net.ServerUrls;

/**
 * Tells the dealer's server that the customer declined the payment request of a drop-off
 * (params[0] = the drop-off id). Returns true when the server answers 200.
 */
public class PaymentStatusTask extends AsyncTask<String, Void, Boolean> {
    public final PaymentStatusContext owner;

    public PaymentStatusTask(PaymentStatusContext owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public Boolean doInBackground(String... params) {
        Context context = owner.context;
        String request = context.getString(R.string.appcenter)
                + "/api/vehicle_drop_offs/update_payment_status?" + ServerUrls.keys(context)
                + "&drop_off_id=" + params[0]
                + "&payment_status=user_declined";
        try {
            return new HttpRequest(request).post().isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        Log.d("TEST", "payment declined sent success is " + result);
    }
}
