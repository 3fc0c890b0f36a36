/*
 * Reacts to a tap in the service advisor list. It records which advisor was picked and stores that
 * advisor's id in user preferences under the preferred-advisor key. It then finishes the selector
 * activity so the previous screen comes back.
 */
package app.pelritix;

import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixServiceAdvisor;

import app.data.model.ServiceAdvisor;
import app.data.util.AnalyticsTracker;
import app.net.UserPrefs;
import app.util.StringUtils;

import java.util.List;

public class AdvisorSelectedListener implements AdapterView.OnItemClickListener {
    public final SchedulePelriTixServiceAdvisor advisor;
    public final List advisors;

    public AdvisorSelectedListener(SchedulePelriTixServiceAdvisor advisorActivity, List list) {
        this.advisor = advisorActivity;
        this.advisors = list;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long rowId) {
        String id;
        // Row 0 is reported to analytics as "any". Every other row reports the id of the advisor
        // at the same position, so the list and the adapter rows must be in the same order.
        if (i == 0) {
            id = "any";
        } else {
            id = ((ServiceAdvisor) this.advisors.get(i)).id;
        }
        AnalyticsTracker.trackEvent(this.advisor.context, "My Garage - Schedule Service Guide", "my_garage_schedule_service_guide_service_advisor_selector", "button_press", "advisor_selected", StringUtils.concat("advisor_id=", id));
        // The stored id is read from the list at the tapped position for every row, row 0
        // included, so the list needs an entry at index 0.
        UserPrefs.saveString(this.advisor.context, "prefferedServiceAdvisorId", ((ServiceAdvisor) this.advisors.get(i)).id);
        this.advisor.finish();
    }
}
