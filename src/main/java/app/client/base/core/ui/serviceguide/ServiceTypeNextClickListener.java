package app.client.base.core.ui.serviceguide;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep2;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep3;

import java.util.ArrayList;

import app.data.util.AnalyticsTracker;

/**
 * Goes on to step 3 with the checked service types (chosenServiceItems) and everything step 2 was
 * given (vehicle, coupon, package, analytics parameters). At least one type must be checked.
 */
public class ServiceTypeNextClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep2 step;

    public ServiceTypeNextClickListener(SchedulePelriTixStep2 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        ArrayList<String> chosen = this.step.serviceAdapter == null ? new ArrayList<String>() : this.step.serviceAdapter.getSelectedItems();
        if (chosen.isEmpty()) {
            Toast toast = Toast.makeText(this.step.context, R.string.please_choose_at_least_one_service_, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
            toast.show();
            return;
        }
        AnalyticsTracker.trackEvent(this.step.context, "My Garage - Schedule Service Guide", "schedule_service_guide_service_types", "button_press", "next" + this.step.getIntent().getStringExtra("ganParams"), "");
        Intent step3 = new Intent(this.step, SchedulePelriTixStep3.class);
        step3.putExtras(this.step.getIntent());
        step3.putStringArrayListExtra("chosenServiceItems", chosen);
        // Request code 1: a cancel in step 3 or later comes back here as cancelButtonPressed.
        this.step.startActivityForResult(step3, 1);
    }
}
