/*
 * Handles taps on the summary's option list by matching the tapped label against localized
 * strings, not by position. The loaner row is toggled in place, while the advisor and notes rows
 * start their own screens without waiting for a result.
 */
package app.client.core.feature.screens.serviceguide;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.Notes;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixServiceAdvisor;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.data.util.AnalyticsTracker;

/**
 * Option rows of the summary: the rental/loaner row switches between No and Yes, the service
 * advisor row opens the advisor list and the Notes row the notes screen. The summary shows what
 * those screens saved when it resumes.
 */
public class ServiceItemClickListener implements AdapterView.OnItemClickListener {

    public final SchedulePelriTixSummary summary;

    public ServiceItemClickListener(SchedulePelriTixSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // optionItems and summaryItems are index-aligned, so one position selects both the label
        // read here and the value row changed below.
        String option = (String) this.summary.optionItems.get(position);
        // Either the rental or the loaner label counts as the same toggle; any label matching none
        // of the three strings falls through to the notes screen.
        if (option.equals(this.summary.getString(R.string.request_a_rental)) || option.equals(this.summary.getString(R.string.need_a_loaner_))) {
            // Example: a value of false before the tap becomes true, the event label becomes
            // "loaner/true" and the row's value reads "Yes".
            this.summary.loanerRequested = !this.summary.loanerRequested;
            AnalyticsTracker.trackEvent(this.summary.context, this.summary.screenTitle, this.summary.analyticsScreen, "button_press", "loaner/" + this.summary.loanerRequested, "");
            SchedulePelriTixSummary.summaryItems.set(position, this.summary.loanerRequested ? "Yes" : "No");
            // Without this call the list keeps drawing the old value, because the adapter reads
            // summaryItems only when it binds a row.
            this.summary.optionsAdapter.notifyDataSetChanged();
        } else if (option.equals(this.summary.getString(R.string.service_advisor))) {
            AnalyticsTracker.trackEvent(this.summary.context, this.summary.screenTitle, this.summary.analyticsScreen, "button_press", "service_advisor", "");
            this.summary.startActivity(new Intent(this.summary, SchedulePelriTixServiceAdvisor.class));
        } else {
            AnalyticsTracker.trackEvent(this.summary.context, this.summary.screenTitle, this.summary.analyticsScreen, "button_press", "notes", "");
            this.summary.startActivity(new Intent(this.summary, Notes.class));
        }
    }
}
