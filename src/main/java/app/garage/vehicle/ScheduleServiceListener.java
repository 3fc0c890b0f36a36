/*
 * Logs the schedule-service press and starts a ServiceActionTask for the host, building a new task
 * on each click.
 */
package app.garage.vehicle;

import android.view.View;

import app.data.util.AnalyticsTracker;

public class ScheduleServiceListener implements View.OnClickListener
{
    private final MyGarageDetailFragment host;

    public ScheduleServiceListener( MyGarageDetailFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( View v )
    {
        AnalyticsTracker.trackEvent( host.context, "My Garage", "my_garage_vehicle_detail",
                "button_press", "schedule_service", host.trackingLabel );
        final ServiceActionTask serviceActionTask = new ServiceActionTask(host, null);
        serviceActionTask.execute();
    }
}
