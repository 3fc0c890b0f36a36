package app.dealer.ui;

import android.view.MotionEvent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ProPaymentWebview;

/**
 * Gives the receipt web view the focus when it is touched, so its form inputs can take the
 * keyboard. The touch itself goes on to the web view.
 */
public class ProPaymentTouchListener implements View.OnTouchListener {

    public final ProPaymentWebview webview;

    public ProPaymentTouchListener(ProPaymentWebview webview) {
        this.webview = webview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            if (!view.hasFocus()) {
                view.requestFocus();
            }
        }
        return false;
    }
}
