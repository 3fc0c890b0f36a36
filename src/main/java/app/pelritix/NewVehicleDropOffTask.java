/*
 * Submits a drop-off request for the summary screen's vehicle and records the drop-off id that
 * comes back. onPreExecute runs first on the main thread and captures the context and the advisor
 * id that doInBackground sends. doInBackground posts the summary's date, time, loaner flag, notes,
 * coupon and service items through DealerApiClient and parses the response into an id array.
 * onPostExecute stores element 1 of that array on the vehicle and in the local vehicles table,
 * then shows a confirmation dialog; if that id cannot be read, the summary's drop-off error is
 * shown instead.
 */
package app.pelritix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixSummary;

import app.data.util.DealerApiClient;
import app.net.util.AppSettings;
import app.storage.VehicleDbHelper;

public class NewVehicleDropOffTask extends AsyncTask<Void, Void, Void> {

    public final SchedulePelriTixSummary summary;
    /**
     * Raw response from the drop-off call, kept only so it can be parsed into dropOffIds.
     */
    public String requestResult;
    /**
     * Ids parsed from the response; element 1 is taken as the new drop-off id.
     */
    public String[] dropOffIds;
    public Context context;
    /**
     * Set in onPreExecute from the current advisor's id and passed as the last argument of
     * submitDropOff.
     */
    public String mileage;

    // the tag argument only selects this constructor
    public NewVehicleDropOffTask(SchedulePelriTixSummary summary, SummaryAccessTag tag) {
        this.summary = summary;
    }

    @Override
    public Void doInBackground(Void[] params) {
        Thread.currentThread().setName("SchedulePelriTixSummary - newVehicleDropOff (AsyncTask)");

        // The coupon code comes from the intent that started the summary screen and is null when
        // none was passed.
        String coupon = summary.getIntent().getStringExtra("couponCode");
        requestResult = DealerApiClient.submitDropOff(context, summary.vehicle, summary.dateTimeType, summary.date, summary.time, summary.timePeriod, String.valueOf(summary.loanerRequested), SchedulePelriTixSummary.notes, coupon, summary.dropOffId, summary.serviceItems, this.mileage);
        dropOffIds = DealerApiClient.parseResponseIds(requestResult);
        return null;
    }

    @Override
    public void onPreExecute() {
        summary.sendingLayout.bringToFront();

        // The context is captured on the main thread before the background call uses it.
        this.context = summary.context;

        this.mileage = AppSettings.getCurrentAdvisor(this.context).id;

        // The advisor id "0" (no preference) is sent as an empty string rather than as zero.
        if (this.mileage.equalsIgnoreCase("0")) {
            this.mileage = "";
        }
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Void param) {

        summary.sendingLayout.bringToFront();
        Log.d("DropOffPost", String.valueOf(dropOffIds[1]));

        try {

            // The intent targets the My Garage tab of the tab screen and clears any activities
            // above that screen in the task.
            Intent myGarageIntent = new Intent(summary.context, ActionBarTabs.class);
            myGarageIntent.putExtra("tab", "my_garage");
            myGarageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            VehicleDbHelper dbh = new VehicleDbHelper(summary.context);

            String[] columns = {"customervehicleid", "currentdropoffid",
                    "radiocode", "policynumber", "keycode", "initialmileage",
                    "estimatedannualmileage", "oiltype", "primaryimage",
                    "vin", "isdefault", "make", "year", "updatedat", "name",
                    "tiresize", "pricepaid", "insurancecompany",
                    "datepurchased", "hasprimaryimage", "licenseplatenumber",
                    "model", "notes", "acode", "style", "servicehistory",
                    "mileagehistory", "maintenanceitems", "photoloc",
                    "modelid", "manucode", "trim", "entrytype",
                    "vehicledropoffstatus", "vehicleid",
                    "vehicledropoffdate", "warrantyco",
                    "warrantypolicyno", "warrantyphoneno", "servicedate"};

            // Long.valueOf throws NumberFormatException on a missing or non-numeric id; the handler
            // below then shows the drop-off error.
            summary.vehicle.setCurrentDropOffId(Long.valueOf(dropOffIds[1]));
            SQLiteDatabase db = dbh.getWritableDatabase();
            Vehicle v = summary.vehicle;
            String dropOffId = String.valueOf(dropOffIds[1]);
            ContentValues cv = new ContentValues();
            cv.put("currentdropoffid", dropOffId);
            // Only the currentdropoffid column is written, on the row for this vehicle; for
            // customer vehicle id 42 the where clause is customervehicleid=42.
            String du = "customervehicleid=" + v.getCustomerVehicleId();
            db.update("vehicles", cv, du, null);
            // Closing the helper releases the database before the dialog is shown.
            dbh.close();
            Log.d("VDO", "DropOffId at end of Step 4: "
                    + summary.vehicle.getDropOffId());

            Log.d("VDO", "vehicleName at end of Step 4: "
                    + summary.vehicle.getName());

            String dtt = summary.dateTimeType;
            summary.reportAction();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(summary.context);
            alertDialogBuilder.setTitle(summary.getString(R.string.attention));

            // A dealer message from AppSettings replaces both default texts. When it is null or
            // empty, the projected-date notice and the wait-for-confirmation line are joined
            // instead.
            String content = AppSettings.getInstance(summary.context).getMessage();
            String boldText = "";
            if (content == null || content.length() == 0) {
                content = summary.getString(R.string.the_date_chosen_for_this_request_is_only_projected_);

                boldText = summary.getString(R.string.please_wait_for_the_dealer_to_confirm_with_you_before_arriving_at_the_location_);
            }
            alertDialogBuilder.setMessage(content + boldText);

            // The OK handler is given this task and the My Garage intent.
            alertDialogBuilder.setPositiveButton("OK", new DropOffDialogClickListener(this, myGarageIntent));

            alertDialogBuilder.show();


            // Hiding the sending overlay and re-enabling Next happen only when the id was stored;
            // the error path leaves the screen to showDropOffError.
            summary.sendingLayout.setVisibility(View.GONE);
            summary.nextButton.setClickable(true);
        } catch (NullPointerException | NumberFormatException n) {
            summary.showDropOffError();
        }
        super.onPostExecute(param);
    }
}
