package app.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle drop-off appointment as read from the dealer's server (AppConfig.fetchAppointment).
 * A new instance is the blank appointment shown before, or instead of, a fetch.
 */
public class Appointment {

    // True once the server returned this drop-off.
    public boolean found;
    public boolean closed;
    public AppointmentStatus status;
    public String title;
    // Date and time as shown, e.g. "January 5, 2024" and "9:00 AM".
    public String date;
    public String time;
    // The part of the day chosen instead of a time, e.g. "morning".
    public String timePeriod;
    // Start as "yyyy-MM-dd HH:mm:sszzz", used for the calendar entry.
    public String dateTime;
    // How the time was chosen: "next_best", "right_now" or a date and time.
    public String timeType;
    public String description;
    public String remainingItems;
    public String loaner;
    public String notes;
    public boolean showStatus;
    public boolean dropOffPending;
    public boolean isVirtual;
    public List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();
    public List messages = new ArrayList();

    /**
     * One service item of the drop-off with its state ("item_complete", "in_progress", ...).
     */
    public static class ServiceItem {
        public String name;
        public String status;

        public ServiceItem(String name, String status) {
            this.name = name;
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * The service item names joined with ", ", e.g. "Oil Change, Tire Rotation".
     */
    public String buildDescription() {
        String text = "";
        for (int i = 0; i < serviceItems.size(); i++) {
            if (i > 0) {
                text += ", ";
            }
            text += serviceItems.get(i).getName();
        }
        return text;
    }

    /**
     * The text shown when the appointment has no time: the chosen part of the day, else a label
     * for "next_best" or "right_now", else "".
     */
    public String defaultTime() {
        if (timePeriod != null && timePeriod.length() > 0) {
            return timePeriod;
        }
        if ("next_best".equalsIgnoreCase(timeType)) {
            return "Next Best Date/Time";
        }
        if ("right_now".equalsIgnoreCase(timeType)) {
            return "Right Now";
        }
        return "";
    }

    /**
     * True once the dealer and customer have exchanged messages on this drop-off, so the message
     * entry is opened even before the vehicle is dropped off.
     */
    public boolean needsRefresh() {
        return messages.size() > 0;
    }
}
