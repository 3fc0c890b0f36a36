package shared.app.core.pro.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The app's time picker dialog: a plain TimePickerDialog (the parking meter uses it to pick the
 * meter duration as hours and minutes).
 */
public class AppTimePickerDialog extends TimePickerDialog {

    public AppTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
