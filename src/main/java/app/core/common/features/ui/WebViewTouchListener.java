package app.core.common.features.ui;

import android.view.MotionEvent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.WebViewActivity;

/**
 * Gives the web view focus when it is touched, so text fields in the page can take keyboard
 * input. The touch itself is left to the web view.
 */
public class WebViewTouchListener implements View.OnTouchListener {
    public final WebViewActivity activity;

    public WebViewTouchListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                break;
        }
        return false;
    }
}
