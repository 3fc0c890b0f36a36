package app.core.common.features.ui;

import android.view.KeyEvent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

/**
 * The drop-off toolbar's navigation icon: leaves the screen the way the back key does.
 */
public class ToolbarNavigationListener implements View.OnClickListener {

    public final VehicleDropOffActivity activity;

    public ToolbarNavigationListener(VehicleDropOffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
