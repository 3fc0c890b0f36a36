/*
 * Adds the host's service appointment to the user's calendar. It logs the press, parses the
 * appointment's date-time and opens a calendar event editor prefilled with the app name, a
 * description, a four-hour window and the saved location address.
 */
package app.garage.vehicle;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.data.util.AnalyticsTracker;
import app.net.UserPrefs;

import com.valvivex.dealerapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddToCalendarListener implements View.OnClickListener
{
    private final MyGarageDetailFragment host;

    public AddToCalendarListener( MyGarageDetailFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( final View v )
    {
        AnalyticsTracker.trackEvent( host.context, "My Garage", "my_garage_vehicle_detail",
                "button_press", "add_to_calendar", host.trackingLabel );

        final Calendar    beginTime = Calendar.getInstance();
        final String      serviceDateString = host.appointment.getDateTime();
        Date              dateTime = null;
        try
        {
            // The pattern expects year-month-day, 24-hour time and then a time-zone name, parsed
            // with the default locale; any failure, including a null string, is printed and the
            // handler returns without opening the calendar.
            dateTime = new SimpleDateFormat( "yyyy-MM-dd HH:mm:sszzz", Locale.getDefault() ).parse( serviceDateString );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
            return;
        }
        beginTime.setTime( dateTime );

        final Calendar    endTime = Calendar.getInstance();
        endTime.setTime( dateTime );
        // The end is the start plus four hours, so a 10:00 start gives a 14:00 end.
        endTime.add( Calendar.HOUR, 4 );

        // The extras use the calendar event keys for title, description, begin and end times and
        // location; the times are epoch milliseconds.
        final Intent      intent = new Intent( Intent.ACTION_EDIT );
        intent.setType( "vnd.android.cursor.item/event" );
        intent.putExtra( "title", host.context.getResources().getString( R.string.app_name ) );
        intent.putExtra( "description", "Scheduled Service" );
        intent.putExtra( "beginTime", beginTime.getTimeInMillis() );
        intent.putExtra( "endTime", endTime.getTimeInMillis() );
        // Points the shared UserPrefs.prefs at the UserData file before reading it; a missing
        // address gives an empty location.
        UserPrefs.prefs = host.context.getSharedPreferences( "UserData", Context.MODE_PRIVATE );
        intent.putExtra( "eventLocation", UserPrefs.prefs.getString( "location_address", "" ) );
        host.startActivity( intent, null );
    }
}
