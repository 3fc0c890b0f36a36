/*
 * Shows a time picker that opens at the current time, in 12 or 24 hour style to match the device
 * setting. The chosen time goes to MailActivity through its static pickedHour and pickedMinute
 * fields. The first pick also appends a 12 hour form of the time to MailActivity's date/time
 * button text.
 */
package app.dealer.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.valvivex.dealerapp.pro.ui.MailActivity;

import java.util.Calendar;

public class MailTimePickerFragment extends androidx.fragment.app.DialogFragment implements TimePickerDialog.OnTimeSetListener {
	public Context context;
	
	public MailTimePickerFragment() {
	}

	public MailTimePickerFragment(Context context) {
		this.context = context;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The no-argument constructor leaves context null; in that case the hosting activity is
		// used.
		if (this.context == null) {
			this.context = getActivity();
		}
		final Calendar c = Calendar.getInstance();
		final int hour = c.get(Calendar.HOUR_OF_DAY);
		final int minute = c.get(Calendar.MINUTE);

		return new TimePickerDialog(this.context, this, hour, minute, DateFormat.is24HourFormat(this.context));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		MailActivity.pickedHour = hourOfDay;
		MailActivity.pickedMinute = minute;

		// The time is appended only while timeAppended is false; it is then set true, so later picks
		// leave the button text unchanged.
		if (MailActivity.timeAppended == false) {
			// Converts the 24 hour value to a 12 hour clock with AM/PM
			int displayHour = MailActivity.pickedHour;
			final int displayMinute = MailActivity.pickedMinute;
			String amPm = "AM";
			// For example 13:05 becomes 1:05 PM, 12:30 stays 12:30 PM, and 0:07 becomes 12:07 AM.
			if (displayHour > 12) {
				displayHour -= 12;
				amPm = "PM";
			} else if (displayHour == 12) {
				amPm = "PM";
			} else if (displayHour == 0) {
				displayHour = 12;
			}
			// Minutes under 10 get a leading zero, so 7 shows as "07".
			final String minuteText = displayMinute < 10 ? "0" + displayMinute : String.valueOf(displayMinute);
			MailActivity.dateTimeButton.setText((String) MailActivity.dateTimeButton.getText() + " " + displayHour + ":" + minuteText + " " + amPm);
		}
		MailActivity.timeAppended = true;
	}
}
