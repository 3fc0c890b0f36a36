/*
 * Matches a stored vehicle against the vehicle data on the server named by the appcenter resource,
 * and routes the user to the screen that completes the vehicle. migrateVehicle first stores the
 * vehicle and the calling screen in fields. It then tries a VIN decode, or falls back to
 * lookupByYear, whose cascading year, make and model queries decide how many fields the next
 * screen receives. Either path leaves its Intent in resultIntent. saveManualEntry and lookupByYear
 * read the vehicle and fromActivity fields, so they depend on migrateVehicle having set them. The
 * static helpers write an updated vehicle back and open the screen named by the source, or create
 * the customer and upload every vehicle at start-up.
 */
package app.data.util;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleTrimStyleActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleYMMActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.storage.VehicleDataSource;
import app.storage.VehicleDbHelper;
import app.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * VehicleMigrator moves an existing vehicle into the vehicle lookup flow (VIN decoding or
 * year/make/model selection) and builds the intent for the next screen.
 */
public class VehicleMigrator {
    /**
     * YmmLookupTask shows and hides this view around a background lookup and dereferences it, so
     * it must be set before that task runs.
     */
    public View loadingView;
    /**
     * Name of the screen that started the migration. It is compared with fixed strings such as
     * "VehicleDropOff" to choose the next screen, and forwarded as the fromWhatActivity extra. It
     * must be non-null when saveManualEntry runs.
     */
    public String fromActivity;
    public Context context;
    /**
     * Raw list of Vehicle objects from the last VIN decode. Each call that does not force the
     * three-field path reassigns it, and it is null when the decode was skipped or threw.
     */
    public ArrayList vinResults = new ArrayList();
    /**
     * The vehicle being migrated. migrateVehicle sets it, and saveManualEntry, lookupByYear and
     * YmmLookupTask read it.
     */
    public Vehicle vehicle;
    /**
     * Intent from the most recent lookup. Each VIN branch and each lookupByYear branch assigns it
     * before migrateVehicle adds the common extras.
     */
    public Intent resultIntent;

    public VehicleMigrator(Context context) {
        this.context = context;
    }

    /**
     * Marks the stored vehicle as a manual entry and sends it to the dealer server. Only when the
     * migration came from "VehicleDropOff" does it then reopen tab 3 of the tabs screen with the
     * vehicle and a success flag; from any other source it opens no screen.
     */
    public final void saveManualEntry() {
        // columns of the vehicles table
        String[] columns = {"customervehicleid", "currentdropoffid", "radiocode", "policynumber", "keycode",
                "initialmileage", "estimatedannualmileage", "oiltype", "primaryimage", "vin", "isdefault", "make",
                "year", "updatedat", "name", "tiresize", "pricepaid", "insurancecompany", "datepurchased",
                "hasprimaryimage", "licenseplatenumber", "model", "notes", "acode", "style", "servicehistory",
                "mileagehistory", "maintenanceitems", "photoloc", "modelid", "manucode", "trim", "entrytype",
                "vehicledropoffstatus", "vehicleid", "vehicledropoffdate", "warrantyco", "warrantypolicyno",
                "warrantyphoneno", "servicedate"};
        VehicleDbHelper dbHelper = new VehicleDbHelper(context);
        DealerApiClient apiClient = new DealerApiClient(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Vehicle vehicle1 = vehicle;

        Log.d("TEST", "entryType: " + "manualEntry");
        Log.d("TEST", "Migration/vehicleId: " + vehicle1.getVehicleId() + ", entryType: manualEntry");

        ContentValues updateData = new ContentValues();
        updateData.put("entrytype", "manualEntry");
        // Only the entrytype column changes, on the rows whose customervehicleid matches the where
        // clause that StringUtils.appendVehicleId builds from the vehicle.
        db.update(
                "vehicles",
                updateData,
                StringUtils.appendVehicleId(vehicle1, new StringBuilder("customervehicleid=")),
                null);
        // The helper is closed before the network send, so the database is not held open while
        // sendVehicle runs.
        dbHelper.close();

        apiClient.sendVehicle(vehicle, context);

        // Calling equals on this field throws if fromActivity is null.
        if (fromActivity.equals("VehicleDropOff")) {
            // Redirect to vehicle drop off with success message
            Intent intent = new Intent(context, ActionBarTabs.class);
            intent.putExtra("tab", 3);
            intent.putExtra("chosenVehicle", vehicle);
            intent.putExtra("displaySuccessMessage", true);
            context.startActivity(intent);
        }
    }

    // Returns null when the vehicle was saved as a manual entry instead of being looked up.
    public Intent migrateVehicle(Vehicle vehicle, String fromActivity, boolean forceJust3Fields) {
        // These are stored first because saveManualEntry and lookupByYear read the vehicle and the
        // source from fields, not from parameters.
        this.fromActivity = fromActivity;
        this.vehicle = vehicle;

        ArrayList decodedVehicles = null;

        // With both VIN decoding and year/make/model selection disabled there is nothing to look
        // up. The vehicle is saved as entered and the caller gets null.
        if (ActivityHelper.isFeatureDisabled(context, "vin_decoding")
                && ActivityHelper.isFeatureDisabled(context, "ymm_selection")) {
            saveManualEntry();
            return null;
        }

        // Setting forceJust3Fields skips the VIN attempt and goes straight to the year/make/model
        // checks, as YmmLookupTask does.
        if (!forceJust3Fields) {
            String str = vehicle.getEntryType();
            // A missing entry type counts as not manual, so such vehicles still get a VIN decode
            // attempt.
            if (str == null) {
                str = "";
            }
            if (!str.equals("manualEntry")) {
                if (vehicle.getVin() != null) {
                    // Blocking network call. On a parse or I/O failure the analytics event records
                    // invalidVIN and decodedVehicles stays null. A decode that returns without
                    // throwing is logged as decodeVIN even when its list is empty.
                    try {
                        Log.d("TEST", "Trying to get the vinArray");
                        decodedVehicles = DealerApiClient.parseVehicles(buildVinDecodeUrl(vehicle.getVin()));
                        AnalyticsTracker.trackEvent(context, "My Garage - Vehicle Migration", "vehicle_migration", "action_result", "decodeVIN", "");
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        AnalyticsTracker.trackEvent(context, "My Garage - Vehicle Migration", "vehicle_migration", "action_result", "lookupYMM/invalidVIN", "");
                    } catch (IOException e2) {
                        AnalyticsTracker.trackEvent(context, "My Garage - Vehicle Migration", "vehicle_migration", "action_result", "lookupYMM/invalidVIN", "");
                        e2.printStackTrace();
                    }
                }
            }
            // Replaces the results of any earlier call, with null when the decode was skipped or
            // threw.
            vinResults = decodedVehicles;

            int vinArraySize;
            if (vinResults != null) {
                vinArraySize = vinResults.size();
            } else {
                vinArraySize = 0;
            }
            Log.d("TEST", "vinArraySize = " + vinArraySize);
            // but lets double check that there is some data in the array
            if (vinArraySize > 0) {
                Log.d("TEST", "Populating vehicle with Vin Data = " + vinArraySize);

                // The three arrays are parallel: index i holds the trim, style and aCode of
                // decoded entry i. For example, three decoded entries give three arrays of three
                // elements each.
                String[] trims = new String[vinResults.size()];
                String[] styles = new String[vinResults.size()];
                String[] aCodes = new String[vinResults.size()];
                int i = 0;
                while (vinResults.size() > i) {
                    trims[i] = ((Vehicle) vinResults.get(i)).getTrim();
                    styles[i] = ((Vehicle) vinResults.get(i)).getStyle();
                    aCodes[i] = ((Vehicle) vinResults.get(i)).getACode();
                    i++;
                }

                Intent vehicleTrimIntent = new Intent(context, VehicleTrimStyleActivity.class);
                vehicleTrimIntent.putExtra("fromWhatActivity", fromActivity);
                vehicleTrimIntent.putExtra("chosenVehicleName", vehicle.getName());
                Log.d("TEST", "chosenVehicleName = " + vehicle.getName());
                vehicleTrimIntent.putExtra("vin", vehicle.getVin());
                // Year, make and model are read from the first decoded entry alone; the other
                // entries contribute only trim, style and aCode.
                vehicleTrimIntent.putExtra("year", ((Vehicle) vinResults.get(0)).getYear());
                vehicleTrimIntent.putExtra("make", ((Vehicle) vinResults.get(0)).getMake());
                vehicleTrimIntent.putExtra("model", ((Vehicle) vinResults.get(0)).getModel());
                vehicleTrimIntent.putExtra("trim", trims);
                vehicleTrimIntent.putExtra("style", styles);
                vehicleTrimIntent.putExtra("aCode", aCodes);
                vehicleTrimIntent.putExtra("modelId", vehicle.getModelId());
                vehicleTrimIntent.putExtra("displaySuccessMessage", true);
                resultIntent = vehicleTrimIntent;
            } else if (vehicle.getVin() != null && vehicle.getVin().length() > 0) { // there was a vehicle AND vin to search
                // This case covers a non-empty VIN with no usable decode, including a decode
                // skipped for a manual entry or one that failed. The caller gets an Intent with no
                // target class, flagged badVin.
                resultIntent = new Intent();
                resultIntent.putExtra("badVin", true);
            } else {
                // With neither decoded data nor a VIN, the code falls back to the year/make/model
                // checks, which set resultIntent.
                Log.d("TEST", "vin Search unsuccessful");
                lookupByYear(vehicle.getYear());
            }
        } else {
            lookupByYear(vehicle.getYear());
        }
        // resultIntent is non-null here because each branch above, and each branch of
        // lookupByYear, assigns it. These two extras go onto whichever Intent was chosen, the
        // badVin one included.
        resultIntent.putExtra("fromMigration", true);
        resultIntent.putExtra("vehicle", vehicle);
        return resultIntent;
    }

    /**
     * Falls back to the raw value if the charset is rejected. UTF-8 is required on every Java
     * platform. A missing value is sent as "".
     */
    public final String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // This is form encoding: spaces become '+' and reserved characters are
            // percent-escaped, so "A B&C" becomes "A+B%26C".
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Builds the VIN decoder request from the server base, API key and bundle id string resources.
     * Only the VIN is URL-encoded; the resource values are appended as they are.
     */
    public final String buildVinDecodeUrl(String vin) {
        return context.getString(R.string.appcenter) +
                "/api/vin_decoder?api_key=" + context.getString(R.string.api_key) +
                "&bundle_id=" + context.getString(R.string.bundle_id) +
                "&vin=" + urlEncode(vin);
    }

    // Collects the text of every <value> element of the XML document at the given url.
    public final void parseValuesFromUrl(String url, ArrayList values) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // Opens the connection and reads the body on the calling thread. The finally block closes
        // the stream even when parsing throws.
        InputStream content = (InputStream) new URL(url).getContent();
        try {
            parser.setInput(new InputStreamReader(content));
            // Walks every parse event until the end of the document. The tag name is only read on
            // START_TAG events, because the && stops at the event type check.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    // Steps to the event just after <value> and keeps its text only if it is
                    // non-null; the loop's own next() then moves past that event. Results are
                    // appended to the caller's list without clearing it, and each caller here
                    // passes a new list.
                    parser.next();
                    if (parser.getText() != null) {
                        values.add(parser.getText());
                    }
                }
            }
        } finally {
            content.close();
        }
    }

    /**
     * Checks the vehicle against the server's year/make/model data in up to three queries and sets
     * resultIntent to a VehicleYMMActivity Intent. Its ymmNeeded extra counts how many fields
     * checked out, and the Intent carries that many of year, make and model. The value is 0 when
     * the year is not a whole number or the year query returns nothing, 1 when the make has no
     * models, 2 when the model is not found, and 3 when all three match.
     */
    public final void lookupByYear(String year) {
        boolean validYear = false;
        // the year has to be a whole number: an optional '-' followed by digits only
        if (year != null) {
            int length = year.length();
            if (length != 0) {
                validYear = true;
                int i = 0;
                // 45 is '-'. A leading sign is skipped before the digit scan, so "-2015" passes
                // but "-" alone fails.
                if (year.charAt(0) == 45) {
                    if (length == 1) {
                        // the input is only "-"
                        validYear = false;
                    }
                    i = 1;
                }
                for (; validYear && i < length; i++) {
                    char c = year.charAt(i);
                    // Digits are the codes 48 to 57. "2015" passes, "20a5" stops at 'a', and a
                    // null or empty year never reaches the scan and stays invalid.
                    if (c <= 47 || c >= 58) {
                        // this (c) char is not a digit
                        validYear = false;
                    }
                }

                if (validYear) {
                    // the input is a number
                    Log.d("TEST", "The year is an integer");
                }
            }
        }

        boolean validMake = false;

        if (validYear) {
            Log.d("TEST", "year is valid searching for year");
            ArrayList resultValues = new ArrayList();
            // The year is appended without encoding; the check above allows only digits and a
            // leading sign here.
            String apiCall = context.getString(R.string.appcenter) + "/api/ymm_items.xml?year=" + year;
            try {
                // A parse or I/O failure is printed and leaves the list empty. A network error
                // therefore counts the same as a year with no data and ends in the ymmNeeded 0
                // branch.
                parseValuesFromUrl(apiCall, resultValues);
            } catch (XmlPullParserException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            // validMake here only means that the year query returned at least one value.
            validMake = resultValues.size() != 0;
        }

        boolean validModel = false;

        if (validMake) {
            // check and make sure there are still models for the year and make entered
            String year2 = vehicle.getYear();
            String make = vehicle.getMake();
            ArrayList resultValues2 = new ArrayList();
            String apiCall2 = context.getString(R.string.appcenter) +
                    "/api/ymm_items.xml?year=" + year2 +
                    "&make=" + urlEncode(make);
            try {
                parseValuesFromUrl(apiCall2, resultValues2);
            } catch (XmlPullParserException e5) {
                e5.printStackTrace();
            } catch (IOException e6) {
                e6.printStackTrace();
            }
            // A non-empty result for year plus make means models exist for that make.
            validModel = resultValues2.size() != 0;

            if (validModel) {
                // ONLY DO THIS IF ALL CHECKED OUT FINE
                String model = vehicle.getModel();
                ArrayList resultValues3 = new ArrayList();
                String apiCall3 = context.getString(R.string.appcenter) +
                        "/api/ymm_items.xml?year=" + year2 +
                        "&make=" + urlEncode(make) +
                        "&model=" + urlEncode(model);
                try {
                    parseValuesFromUrl(apiCall3, resultValues3);
                } catch (XmlPullParserException e7) {
                    e7.printStackTrace();
                } catch (IOException e8) {
                    e8.printStackTrace();
                }
                // Any value for year, make and model counts as a full match, giving ymmNeeded 3
                // with all three fields passed.
                if (resultValues3.size() != 0) {
                    Intent vehicleYmmOnly = new Intent(context, VehicleYMMActivity.class);
                    vehicleYmmOnly.putExtra("fromWhatActivity", fromActivity);
                    vehicleYmmOnly.putExtra("chosenVehicleName", vehicle.getName());
                    vehicleYmmOnly.putExtra("year", vehicle.getYear());
                    vehicleYmmOnly.putExtra("make", vehicle.getMake());
                    vehicleYmmOnly.putExtra("model", vehicle.getModel());
                    vehicleYmmOnly.putExtra("ymmNeeded", 3);
                    // the next line tells the view this is from a a successful match
                    vehicleYmmOnly.putExtra("displaySuccessMessage", true);
                    resultIntent = vehicleYmmOnly;
                } else {
                    // The model was not found: the screen gets year and make and needs only the
                    // model, so ymmNeeded is 2.
                    AnalyticsTracker.trackEvent(context, "My Garage - Vehicle Migration", "vehicle_migration", "action_result", "lookupYMM/invalidModel", "");
                    Intent vehicleYmmRevert = new Intent(context, VehicleYMMActivity.class);
                    vehicleYmmRevert.putExtra("fromWhatActivity", fromActivity);
                    vehicleYmmRevert.putExtra("chosenVehicleName", vehicle.getName());
                    vehicleYmmRevert.putExtra("year", vehicle.getYear());
                    vehicleYmmRevert.putExtra("make", vehicle.getMake());
                    vehicleYmmRevert.putExtra("ymmNeeded", 2);
                    vehicleYmmRevert.putExtra("displaySuccessMessage", true);
                    resultIntent = vehicleYmmRevert;
                }
            } else {
                // The make has no models for that year: only the year is passed, so ymmNeeded is
                // 1.
                AnalyticsTracker.trackEvent(context, "My Garage - Vehicle Migration", "vehicle_migration", "action_result", "lookupYMM/invalidMake", "");
                Intent vehicleYmmRevert = new Intent(context, VehicleYMMActivity.class);
                vehicleYmmRevert.putExtra("fromWhatActivity", fromActivity);
                vehicleYmmRevert.putExtra("chosenVehicleName", vehicle.getName());
                vehicleYmmRevert.putExtra("year", vehicle.getYear());
                vehicleYmmRevert.putExtra("ymmNeeded", 1);
                vehicleYmmRevert.putExtra("displaySuccessMessage", true);
                resultIntent = vehicleYmmRevert;
            }
        } else {
            // Reached for an invalid year and also when the year query returned nothing or failed.
            // yearOutOfRange is set and no fields are passed.
            AnalyticsTracker.trackEvent(context, "My Garage - Vehicle Migration", "vehicle_migration", "action_result", "lookupYMM/invalidYear", "");
            Intent vehicleYmmOnly = new Intent(context, VehicleYMMActivity.class);
            vehicleYmmOnly.putExtra("fromWhatActivity", fromActivity);
            vehicleYmmOnly.putExtra("chosenVehicleName", vehicle.getName());
            vehicleYmmOnly.putExtra("yearOutOfRange", true);
            vehicleYmmOnly.putExtra("ymmNeeded", 0);
            vehicleYmmOnly.putExtra("displaySuccessMessage", true);
            resultIntent = vehicleYmmOnly;
        }
    }

    /**
     * Entry point that always tries the VIN decode first. It returns null under the same rule as
     * migrateVehicle.
     */
    public Intent startMigration(Vehicle vehicle, String fromActivity) {
        return migrateVehicle(vehicle, fromActivity, false);
    }

    /**
     * Shows the success alert after a migration.
     */
    public void showMigrationAlert() {
        ActivityHelper.showAlert(context, "Success!", "You can now use this vehicle to schedule service appointments!");
        // Logs the migrationAlert/displayed event after the alert is shown; showUpdateDialog uses
        // the same label.
        AnalyticsTracker.trackEvent(
                context,
                "My Garage - Vehicle Migration",
                "vehicle_migration",
                "action_result",
                "migrationAlert/displayed",
                ""
        );
    }

    // THIS IS THE DISPLAY THAT GET SHOWN WHEN A VEHICLE NEEDS TO BE UPDATED.
    public void showUpdateDialog(String message, Intent nextIntent, View loadingView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so Back or a tap outside does not close it. Only OK (VinErrorListener,
        // which gets the next Intent and the loading view) or Not Now (ProVinCancelListener) does.
        builder.setMessage(message)
                .setTitle("Update Needed")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new VinErrorListener(this, nextIntent, loadingView))
                .setNegativeButton("Not Now", new ProVinCancelListener(this));
        AlertDialog alertDialogue = builder.create();
        // The displayed event is logged before show() is called.
        AnalyticsTracker.trackEvent(
                context,
                "My Garage - Vehicle Migration",
                "vehicle_migration",
                "action_result",
                "migrationAlert/displayed",
                ""
        );
        alertDialogue.show();
    }

    /**
     * Lists the recovery options that the enabled features allow: "Scan Vin" and "Edit VIN" only
     * with VIN decoding, the year/make/model entry only with that selection, and "Ignore" always
     * last, so the list has one to four rows. VinOptionsListener gets the adapter so it can map a
     * tapped row back to its label.
     */
    public final void showInvalidVinDialog() {
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.shared_dropdown_item);
        if (!ActivityHelper.isFeatureDisabled(
                context,
                "vin_decoding")) {
            arrayAdapter.add("Scan Vin");
            arrayAdapter.add("Edit VIN");
        }
        if (!ActivityHelper.isFeatureDisabled(
                context,
                "ymm_selection")) {
            arrayAdapter.add("Enter Year, Make, Model");
        }
        arrayAdapter.add("Ignore");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(arrayAdapter,
                new VinOptionsListener(this, arrayAdapter));
        builder.setTitle("VIN Not Valid");
        builder.create().show();
    }

    /**
     * Writes the VIN, year, make, model and style from vehicleUpdate onto the stored row for
     * vehicle, closes the database, then opens the screen that matches fromActivity. An unknown
     * source is saved but opens no screen, and a null fromActivity throws on the first equals.
     */
    public static void saveVehicleAndNavigate(Context context, Vehicle vehicle, Vehicle vehicleUpdate, String fromActivity) {
        VehicleDataSource dataSource = new VehicleDataSource(context);

        dataSource.openDatabase();
        dataSource.setVin(vehicle, vehicleUpdate.getVin());
        dataSource.setYear(vehicle, vehicleUpdate.getYear());
        dataSource.setMake(vehicle, vehicleUpdate.getMake());
        dataSource.setModel(vehicle, vehicleUpdate.getModel());
        dataSource.setStyle(vehicle, vehicleUpdate.getStyle());
        String aCode = vehicleUpdate.getACode();
        // A null aCode leaves the stored acode column as it was rather than clearing it.
        if (aCode != null) {
            ContentValues updateVehicleACode = StringUtils.contentValuesOf("acode", aCode);
            dataSource.database.update(
                    "vehicles",
                    updateVehicleACode,
                    StringUtils.appendVehicleId(vehicle, StringUtils.newBuilder("customervehicleid=")),
                    null
            );
        }
        // Closed before any startActivity call. Every branch below reads only vehicleUpdate, not
        // the database.
        dataSource.database.close();

        // Both service guide sources lead to the same first scheduling step, passing the updated
        // vehicle's name.
        if (fromActivity.equals("service_guide") || fromActivity.equals("ScheduleServiceGuideStep1")) {
            Intent vehicleUpdatedIntent = new Intent(context, SchedulePelriTixStep1.class);
            vehicleUpdatedIntent.putExtra("displaySuccessMessage", true);
            vehicleUpdatedIntent.putExtra("vehicleName", vehicleUpdate.getName());

            context.startActivity(vehicleUpdatedIntent);
        } else if (fromActivity.equals("VehicleAddEditView")) {
            // The add/edit screen gets each updated field as its own extra, trim and modelId
            // included.
            Intent vehicleAddEditViewIntent = new Intent(context, VehicleAddEditView.class);
            vehicleAddEditViewIntent.putExtra("chosenVehicleName", vehicleUpdate.getName());
            vehicleAddEditViewIntent.putExtra("vin", vehicleUpdate.getVin());
            vehicleAddEditViewIntent.putExtra("year", vehicleUpdate.getYear());
            vehicleAddEditViewIntent.putExtra("make", vehicleUpdate.getMake());
            vehicleAddEditViewIntent.putExtra("model", vehicleUpdate.getModel());
            vehicleAddEditViewIntent.putExtra("trim", vehicleUpdate.getTrim());
            vehicleAddEditViewIntent.putExtra("style", vehicleUpdate.getStyle());
            vehicleAddEditViewIntent.putExtra("aCode", vehicleUpdate.getACode());
            vehicleAddEditViewIntent.putExtra("modelId", vehicleUpdate.getModelId());
            context.startActivity(vehicleAddEditViewIntent);
        } else if (fromActivity.equals("VehicleMileageActivity")) {
            Intent vehicleMileageIntent = new Intent(context, VehicleMileageActivity.class);

            vehicleMileageIntent.putExtra("vehicleName", vehicleUpdate.getName());
            vehicleMileageIntent.putExtra("chosenVehicle", vehicleUpdate);
            vehicleMileageIntent.putExtra("displaySuccessMessage", true);

            context.startActivity(vehicleMileageIntent);
        } else if (fromActivity.equals("VehicleDropOff")) {
            // Tab 3 of ActionBarTabs, the same target saveManualEntry uses for drop-off.
            Intent vehicleDropOffIntent = new Intent(context, ActionBarTabs.class);
            vehicleDropOffIntent.putExtra("tab", 3);
            vehicleDropOffIntent.putExtra("vehicleName", vehicleUpdate.getName());
            vehicleDropOffIntent.putExtra("chosenVehicle", vehicleUpdate);
            vehicleDropOffIntent.putExtra("displaySuccessMessage", true);

            context.startActivity(vehicleDropOffIntent);
        }
    }

    /**
     * True only for customer id "0" with a non-empty first name; id "0" with first name "" gives
     * false. Both preference values must be non-null, because methods are called on them.
     */
    public boolean shouldMigrate(Context context) {
        String customerId = UserPrefs.getCustomerId(context);
        String firstName = UserPrefs.getFirstName(context);
        return customerId.equals("0") && !firstName.equalsIgnoreCase("");
    }

    /**
     * True when the vehicle has no aCode (null or empty) and is not a manual entry; the local
     * named vin holds the aCode. Unlike migrateVehicle, this method throws if the entry type is
     * null.
     */
    public boolean needsVinLookup(Vehicle vehicle) {
        String vin = (vehicle.getACode() != null && !vehicle.getACode().equalsIgnoreCase("")) ? vehicle.getACode() : "";
        return vin.equalsIgnoreCase("") && !vehicle.getEntryType().equalsIgnoreCase("manualEntry");
    }

    /**
     * Runs on a background thread at start-up. A user with a profile but no customer id yet is
     * created on the dealer's server, then every stored vehicle is sent for that customer.
     */
    public static void migrateVehicles(Context context) {
        VehicleMigrator migrator = new VehicleMigrator(context);
        if (migrator.shouldMigrate(context)) {
            DealerApiClient.createNewCustomer(context);
            // The id is read again after createNewCustomer. Vehicles are sent only if it is now
            // non-null and no longer "0", so if it stays "0" nothing is sent.
            String customerId = UserPrefs.getCustomerId(context);
            if (customerId != null && !customerId.equals("0")) {
                VehicleDataSource dataSource = new VehicleDataSource(context);
                dataSource.openDatabase();
                ArrayList vehicles = (ArrayList) dataSource.getAllVehicles();
                // Released right after the read, since the sends below need only the list in
                // memory.
                dataSource.release();
                DealerApiClient apiClient = new DealerApiClient(context);
                for (int i = 0; i < vehicles.size(); i++) {
                    apiClient.sendVehicle((Vehicle) vehicles.get(i), context);
                }
            }
        }
    }

    /**
     * Runs on a background thread at start-up: registers the stored push token with the dealer's
     * server for the current customer.
     */
    public static void migrateRegistration(Context context) {
        DealerApiClient.registerDevice(context);
    }
}
