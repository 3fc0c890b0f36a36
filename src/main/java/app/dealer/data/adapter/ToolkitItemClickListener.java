/*
 * Maps a toolkit item's name to the screen of that tool, logs the press and starts the screen. The
 * name is read when the click happens.
 */
package app.dealer.data.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.FlashlightActivity;
import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;
import com.valvivex.dealerapp.pro.ui.NCompassTracActivity;
import com.valvivex.dealerapp.pro.ui.ParkingAssistantActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideMainActivity;

import app.data.util.AnalyticsTracker;
import app.dealer.data.model.ToolkitItem;

/**
 * Opens the screen of a toolkit tool, chosen by the tool's name (any case). A name that matches no
 * tool does nothing.
 */
public class ToolkitItemClickListener implements View.OnClickListener {
    public final Context context;
    public final ToolkitItem item;

    public ToolkitItemClickListener(Context context, ToolkitItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A null name becomes "" so the comparisons can run. "" matches no tool, so the click
        // returns early.
        String name = item.getName() == null ? "" : item.getName();
        Class target;
        // Case is ignored, so "LOAN CALCULATOR" also matches. Spaces are not trimmed, so "Loan
        // Calculator " matches nothing.
        if (name.equalsIgnoreCase("Loan Calculator")) {
            target = LoanCalculatorActivity.class;
        } else if (name.equalsIgnoreCase("Parking Assistant")) {
            target = ParkingAssistantActivity.class;
        } else if (name.equalsIgnoreCase("Flashlight")) {
            target = FlashlightActivity.class;
        } else if (name.equalsIgnoreCase("Accident Guide")) {
            target = AccidentGuideMainActivity.class;
        } else if (name.equalsIgnoreCase("Points Lookup")) {
            target = NCompassTracActivity.class;
        } else {
            // Returning here keeps unknown names out of analytics as well as out of navigation.
            return;
        }
        // The event carries the name in its stored case, so an item named "flashlight" is logged
        // as "flashlight".
        AnalyticsTracker.trackEvent(context, "Toolkit", "toolkit", "button_press", name, "");
        context.startActivity(new Intent(context, target));
    }
}
