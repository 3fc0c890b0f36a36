package app.accident.data.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.storage.AppDatabase;

/**
 * Id and date of one stored accident, as listed on the accident guide home.
 */
public class AccidentSummary {
    public long id;
    public Date date;

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Parses the "date" column, written by AppDatabase.nextId() in AppDatabase.DATE_FORMAT.
     */
    public void setDate(String date) {
        try {
            this.date = new SimpleDateFormat(AppDatabase.DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            this.date = null;
        }
    }
}
