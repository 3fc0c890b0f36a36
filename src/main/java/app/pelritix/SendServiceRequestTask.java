/*
 * Sends a schedule-service message for the summary screen's vehicle and shows the result.
 * doInBackground checks the connection first and calls sendRequest only when one is available.
 * sendRequest unpacks an eleven-element argument array, formats the date, odometer and loaner
 * values, and posts a form of contact, vehicle and request fields to the messages URL. The sent
 * flag carries the outcome and is false when there is no connection or the post throws.
 * onPostExecute turns true into a confirmation dialog whose OK leads to service history, and false
 * into a toast.
 */
package app.pelritix;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.data.model.AboutUsContent;
import app.data.model.Department;
import app.net.HttpRequest;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.net.helper.ContactList;
import app.util.StringUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class SendServiceRequestTask extends AsyncTask<Object, Void, Boolean> {
    public String advisorId;
    public String comments;
    public Context context;
    public String loaner;
    public String odometerText;
    /**
     * Indexed by the stored contact preference: 0 is Phone, 1 Email, 2 Text. A preference outside
     * 0 to 2 is out of the array's range.
     */
    public String[] preferredContactMethods = {"Phone", "Email", "Text"};
    public String problemDescription;
    public String requestedDateTime;
    /**
     * Set by the connection check, cleared when the post throws, and returned by doInBackground.
     */
    public boolean sent;
    public String serviceType;
    public final SchedulePelriTixSummary summary;
    public Vehicle vehicle;

    // the tag argument only selects this constructor
    public SendServiceRequestTask(SchedulePelriTixSummary schedulePelriTixSummary, SummaryAccessTag tag) {
        this.summary = schedulePelriTixSummary;
    }

    /**
     * Expects params in this fixed order: context, vehicle, problem description, service type,
     * date-time type, date, time, time period, loaner flag as a Boolean, advisor id and comments.
     * It returns the server response or the exception message, and doInBackground ignores that
     * value.
     */
    public final String sendRequest(Object[] params) {
        this.context = (Context) params[0];
        this.vehicle = (Vehicle) params[1];
        this.problemDescription = (String) params[2];
        this.serviceType = (String) params[3];
        String dateTimeType = (String) params[4];
        String date = (String) params[5];
        String time = (String) params[6];
        String timePeriod = (String) params[7];
        boolean booleanValue = ((Boolean) params[8]).booleanValue();
        this.advisorId = (String) params[9];
        this.comments = (String) params[10];
        DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        DateFormat outputFormat = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.US);
        try {
            // Turns MM/dd/yyyy into the same date prefixed with a US short weekday name. If
            // parsing fails, the date is sent as it came.
            date = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only these three types are recognised. With any other value, requestedDateTime keeps
        // what it held before, which is null on a new task.
        if (dateTimeType.equalsIgnoreCase("next_best")) {
            this.requestedDateTime = "Next Best Date & Time";
        } else if (dateTimeType.equalsIgnoreCase("specific_date")) {
            this.requestedDateTime = StringUtils.concat(date, " ", timePeriod);
        } else if (dateTimeType.equalsIgnoreCase("specific_date_time")) {
            this.requestedDateTime = StringUtils.concat(date, " ", time);
        }
        if (this.vehicle.getMileage() == null || this.vehicle.getMileage().length() <= 0) {
            this.odometerText = "";
        } else {
            // The mileage is parsed as a number and regrouped with US separators, so "12345" is
            // sent as "12,345". Double.parseDouble throws NumberFormatException for text that is
            // not numeric.
            this.odometerText = NumberFormat.getInstance(Locale.US).format(Double.parseDouble(this.vehicle.getMileage()));
        }
        String loanerText = "No";
        if (booleanValue) {
            loanerText = "Yes";
        }
        this.loaner = loanerText;
        AboutUsContent aboutUsContent = AppSettings.getInstance(this.context);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("bundle_identifier", this.context.getString(R.string.bundle_id));
        // The stored location id is used, with the about-us location id as the fallback.
        linkedHashMap.put("location_id", AppSettings.getLocationIdOr(this.context, aboutUsContent.locationId));
        List serviceItems = ContactList.getContacts(this.context);
        String departmentId = null;
        // The first department whose type is "service" (case ignored) supplies department_id; if
        // there is none, null is sent.
        for (int i = 0; i < serviceItems.size(); i++) {
            if (((Department) serviceItems.get(i)).type.equalsIgnoreCase("service")) {
                departmentId = ((Department) serviceItems.get(i)).id;
                break;
            }
        }
        linkedHashMap.put("department_id", departmentId);
        linkedHashMap.put("message_type", "schedule_service");
        linkedHashMap.put("first_name", UserPrefs.getFirstName(this.context));
        linkedHashMap.put("last_name", UserPrefs.getLastName(this.context));
        // A missing email or phone number is sent as n/a.
        linkedHashMap.put("email_address", UserPrefs.getEmailOr(this.context, "n/a"));
        linkedHashMap.put("phone_number", UserPrefs.getPhoneOr(this.context, "n/a"));
        linkedHashMap.put("preferred_contact_method", this.preferredContactMethods[UserPrefs.getContactPreference(this.context)]);
        // Problem description and comments share one field, separated by a newline.
        linkedHashMap.put("comment", this.problemDescription + "\n" + this.comments);
        addVehicleDetails(linkedHashMap);
        linkedHashMap.put("service_type", this.serviceType);
        linkedHashMap.put("requested_datetime", this.requestedDateTime);
        linkedHashMap.put("odometer", this.odometerText);
        linkedHashMap.put("loaner", this.loaner);
        linkedHashMap.put("advisor_id", this.advisorId);
        linkedHashMap.put("platform_type", "Android");
        String url = ServerUrls.getMessagesUrl(this.context);
        // Any exception while connecting, writing or reading marks the request as not sent, which
        // onPostExecute reports with a toast.
        try {
            HttpRequest httpRequest = new HttpRequest(url);
            httpRequest.post();
            httpRequest.writeForm(linkedHashMap);
            return httpRequest.readResponse();
        } catch (Exception e) {
            this.sent = false;
            return e.getMessage();
        }
    }

    @Override
    public Boolean doInBackground(Object[] params) {
        Thread.currentThread().setName("DevCenterData - OnSend (AsyncTask)");
        // Without a connection the post is skipped and false is returned at once.
        this.sent = ActivityHelper.checkConnection((Context) params[0], false);
        Thread.currentThread().setName("DevCenterData - SendMessage (AsyncTask)");
        if (this.sent) {
            sendRequest(params);
        }
        return Boolean.valueOf(this.sent);
    }

    @Override
    public void onPostExecute(Boolean bool) {
        if (bool) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.summary.context);
            builder.setTitle(this.summary.getString(R.string.attention));
            String message = AppSettings.getInstance(this.summary.context).getMessage();
            // A dealer message from AppSettings is used if present; otherwise the two default
            // notices are joined.
            if (message == null || message.length() == 0) {
                message = this.summary.getString(R.string.the_date_chosen_for_this_request_is_only_projected_) + this.summary.getString(R.string.please_wait_for_the_dealer_to_confirm_with_you_before_arriving_at_the_location_);
            }
            builder.setMessage(message);
            builder.setPositiveButton("OK", new ServiceHistoryClickListener(this));
            builder.show();
        } else {
            Toast.makeText(this.summary.context, R.string.could_not_send_check_connection_and_try_again_later, Toast.LENGTH_LONG).show();
            // On failure the sending overlay is hidden so the summary form shows again.
            this.summary.sendingLayout.setVisibility(View.GONE);
        }
        super.onPostExecute(bool);
    }

    /**
     * A null or empty VIN is sent as an empty string. Year, make and model are passed exactly as
     * the vehicle returns them.
     */
    public final LinkedHashMap addVehicleDetails(LinkedHashMap linkedHashMap) {
        if (this.vehicle.getVin() == null || this.vehicle.getVin().equalsIgnoreCase("")) {
            linkedHashMap.put("vehicle_vin", "");
        } else {
            linkedHashMap.put("vehicle_vin", this.vehicle.getVin());
        }
        linkedHashMap.put("vehicle_year", this.vehicle.getYear());
        linkedHashMap.put("vehicle_make", this.vehicle.getMake());
        linkedHashMap.put("vehicle_model", this.vehicle.getModel());
        return linkedHashMap;
    }
}
