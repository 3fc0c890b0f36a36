/*
 * Opens the roadside assistance screen from the accident guide's main screen, without extras.
 */
package app.dealer.core.mobile.screens.accidentguide;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.RoadsideAssistanceActivity;
import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideMainActivity;

/**
 * Keeps the main screen so its context can build the intent and start the next screen.
 */
public class RoadsideClickListener implements View.OnClickListener {
    public final AccidentGuideMainActivity activity;

    public RoadsideClickListener(AccidentGuideMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, RoadsideAssistanceActivity.class);
        activity.startActivity(intent);
    }
}
