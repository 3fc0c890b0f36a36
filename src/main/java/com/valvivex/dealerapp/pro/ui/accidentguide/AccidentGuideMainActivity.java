/*
 * Lists past accidents as dated buttons and offers record-accident and roadside-assistance
 * actions, whose clicks go to separate listener classes. refreshHistory runs in onCreate and again
 * in each onResume, and appends buttons only for list entries beyond those already shown. Both
 * lifecycle methods relabel the record button when findTodayAccidentId returns a non-negative id.
 */
package com.valvivex.dealerapp.pro.ui.accidentguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvivex.dealerapp.R;

import app.accident.data.AccidentRepository;
import app.net.AppConfig;
import app.dealer.core.mobile.screens.accidentguide.RecordAccidentClickListener;
import app.dealer.core.mobile.screens.accidentguide.RoadsideClickListener;
import app.dealer.core.mobile.screens.accidentguide.HistoryItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main page for the Accident Guide feature.
 */
public class AccidentGuideMainActivity extends Activity {
    public Context context;

    public AccidentRepository accidentStore;

    public Button recordAccidentButton;
    public Button roadsideAssistanceButton;
    public LinearLayout historyLayout;
    /**
     * A raw list whose elements are cast to Date when shown. Its size before a reload tells
     * refreshHistory how many buttons already exist.
     */
    public List accidents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_guide_main);

        context = this;

        accidentStore = new AccidentRepository(context);

        recordAccidentButton = (Button) findViewById(R.id.AccidentGuideMainRecordAccidentBtn);
        roadsideAssistanceButton = (Button) findViewById(R.id.AccidentGuideMainRoadsideAssistanceBtn);
        historyLayout = (LinearLayout) findViewById(R.id.accidentGuideMainHistoryLayout);

        refreshHistory();

        recordAccidentButton.setOnClickListener(new RecordAccidentClickListener(this));
        roadsideAssistanceButton.setOnClickListener(new RoadsideClickListener(this));

        // Any non-negative id switches the label, and nothing here switches it back.
        if (accidentStore.findTodayAccidentId() >= 0) {
            recordAccidentButton.setText("Edit Accident Info");
        }

        historyLayout.setBackground(new BitmapDrawable(getResources(), AppConfig.getBackgroundBitmap(this)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first onResume after onCreate finds the list size unchanged, so no buttons are
        // duplicated.
        refreshHistory();
        if (accidentStore.findTodayAccidentId() >= 0) {
            recordAccidentButton.setText("Edit Accident Info");
        }

    }

    /**
     * Updates what is being displayed in the History section.
     */
    public final void refreshHistory() {
        // Number of accidents already shown
        int oldAccidentCount = 0;
        // Example: with 3 accidents shown and 5 returned by the reload, buttons are added for
        // indices 3 and 4. Buttons are never removed, and if the list shrinks the loop adds
        // nothing.
        if (accidents != null) {
            oldAccidentCount = accidents.size();
        }

        // Reload the accidents
        accidents = accidentStore.getAccidents();

        List buttons = new ArrayList();
        // Add buttons for the accidents not shown yet
        for (int i = oldAccidentCount; accidents != null && i < accidents.size(); i++) {
            // The pattern gives the full month name, a two-digit day and a four-digit year in the
            // device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMMM dd, yyyy", Locale.getDefault());
            String dateString = sdf.format((Date) accidents.get(i));
            Button button = new Button(context);
            button.setText(dateString);

            // The tag holds the list index, tying the button to accidents.get(i) for its click
            // listener.
            button.setTag(i);
            button.setOnClickListener(new HistoryItemClickListener(this));
            historyLayout.addView(button);
            buttons.add(button);
        }
    }
}
