/*
 * Logs a submit press and then starts the summary's send task.
 */
package app.client.core.feature.screens.serviceguide;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.data.util.AnalyticsTracker;

/**
 * Submits the request shown on the summary (SubmitScheduleTask).
 */
public class SummaryNextClickListener implements View.OnClickListener {

    public final SchedulePelriTixSummary summary;

    public SummaryNextClickListener(SchedulePelriTixSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.trackEvent(this.summary.context, this.summary.screenTitle, this.summary.analyticsScreen, "button_press", "submit", "");
        // A fresh task is created on every tap, because an AsyncTask instance can execute only
        // once; the null tag only picks the constructor.
        new SubmitScheduleTask(this.summary, null).execute();
    }
}
