/*
 * Shows one vehicle's service drop-off: which vehicle, its progress step, a chat list with a
 * message entry bar, appointment details and an add-to-calendar menu item. onCreate resolves the
 * vehicle and drop-off id, builds the dropOffDetails analytics string, binds every view into
 * public fields and starts a VehicleDropOffFetchTask; the tab, submit, cancel and info listeners,
 * the broadcast receiver and the fetch task all receive this activity and work through those
 * public fields and the public methods below. The update receiver is registered only between
 * onResume and onPause. As a MigrationListener, a successful migration starts the fetch again, and
 * a cancel opens the garage tab.
 */
package com.valvivex.dealerapp.pro.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.BottomNavigationViewBehavior;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.UserPrefs;
import app.net.AppConfig;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.storage.VehicleDataSource;
import app.core.common.features.data.chat.ChatMessageAdapter;
import app.data.model.Appointment;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.data.util.MigrationListener;
import app.dealer.ui.VehicleDropOffFetchTask;
import app.dealer.ui.VehicleDropOffLeftTabListener;
import app.dealer.ui.VehicleDropOffRightTabListener;
import app.dealer.ui.SubmitClickListener;
import app.dealer.ui.DropOffCancelClickListener;
import app.core.common.features.ui.DropOffInfoClickListener;
import app.core.common.features.ui.ToolbarNavigationListener;
import app.core.common.features.ui.MessageSoundCompletionListener;
import app.core.common.features.ui.VehicleDropOffReceiver;
import com.facebook.appevents.AppEventsLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VehicleDropOffActivity extends AppCompatActivity implements MigrationListener {

    //global variables
    public Context context;
    public String vehicleDropOffId, vehicleName;
    public String dropOffDetails = "";

    public Vehicle vehicle;
    public VehicleDataSource vehicleDataSource;

    public NestedScrollView scrollView;
    public RelativeLayout infoArea, progressArea, btnHeader, pendingLayout, loadingLayout;
    public TextView btnLeftText, btnRightText, timeLabel, dateText, timeText, loanerText, notesText;
    public LinearLayout leftButtonLayout, rightButtonLayout, messageEntry, serviceItemsLayout;
    public EditText messageEditText;
    public RecyclerView chatList;
    public ChatMessageAdapter chatAdapter;
    public ImageButton chatSubmitButton;
    public BottomNavigationViewBehavior navigationBehavior;
    public Button cancelButton;
    public BottomNavigationView navigationBar;
    public MediaPlayer mp;

    public Appointment appointment;
    public boolean canAddToCalendar;
    public boolean isLoaded;
    public boolean isHistory;
    public int loadCount, progressStep;

    /**
     * Built with this activity so that broadcasts handled while it is resumed can reach its public
     * views and methods.
     */
    public BroadcastReceiver updateReceiver = new VehicleDropOffReceiver(VehicleDropOffActivity.this);

    /**
     * The argument only drives the two step views and the progressStep field is left unchanged.
     * Both steps are made visible first, so any value other than 1, 2 or 3 leaves them visible
     * with their previous colours.
     */
    public final void setProgressStep(int progressStep) {

        TextView stepTwoText = findViewById(R.id.proVehicleDropOffProgressBarStep2);
        TextView stepThreeText = findViewById(R.id.proVehicleDropOffProgressBarStep3);
        stepTwoText.setVisibility(View.VISIBLE);
        stepThreeText.setVisibility(View.VISIBLE);

        // Step 1 shows both later steps as inactive. Step 2 marks step two in yellow. Step 3 marks
        // step two in yellow and step three in green.
        if (progressStep == 1) {

            stepTwoText.setBackgroundResource(0);
            stepTwoText.setTextColor(Color.GRAY);

            stepThreeText.setBackgroundResource(0);
            stepThreeText.setTextColor(Color.GRAY);

        } else if (progressStep == 2) {
            stepTwoText.setTextColor(Color.WHITE);
            stepTwoText.setBackgroundResource(R.color.yellow);
            stepTwoText.setVisibility(View.VISIBLE);

            stepThreeText.setBackgroundResource(0);
            stepThreeText.setTextColor(Color.GRAY);

        } else if (progressStep == 3) {
            stepTwoText.setTextColor(Color.WHITE);
            stepTwoText.setBackgroundResource(R.color.yellow);
            stepTwoText.setVisibility(View.VISIBLE);

            stepThreeText.setTextColor(Color.WHITE);
            stepThreeText.setBackgroundResource(R.color.green);
            stepThreeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_vehicle_drop_off);

        context = this;
        getWindow().setBackgroundDrawable(null);

        AnalyticsTracker.trackScreen(this, "Virtual Service Manager");
        AppEventsLogger.newLogger(this).logEvent("Virtual Service Manager", null);

        // Counters and flags are reset before the fetch task is started at the end of onCreate.
        loadCount = 0;
        progressStep = 0;
        isLoaded = false;

        vehicleDataSource = new VehicleDataSource(context);
        isHistory = getIntent().getBooleanExtra("isHistory", false);

        // Without a vehicleName extra, the vehicle saved under "chosenVehicle" in the UserData
        // preferences is used. A name passed in for a non-history view is saved as the new chosen
        // vehicle. History views never change that choice.
        vehicleName = getIntent().getStringExtra("vehicleName");
        if (vehicleName == null) {
            UserPrefs.prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
            vehicleName = UserPrefs.prefs.getString("chosenVehicle", "");
        } else if (!isHistory) {
            UserPrefs.setChosenVehicle(context, vehicleName);
        }

        // The database is opened only for this lookup and released right after the drop-off id is
        // read. The vehicle returned is dereferenced without a null check, so the name must match
        // a stored vehicle.
        vehicleDataSource.openDatabase();
        vehicle = vehicleDataSource.getVehicleByName(vehicleName);

        vehicleDropOffId = String.valueOf(vehicle.getDropOffId());
        vehicleDataSource.release();

        // History views take the drop-off id from the intent instead of the vehicle's current one.
        // If that extra is missing, the id is null and the id segment is skipped below.
        if (isHistory) {
            vehicleDropOffId = getIntent().getStringExtra("vehicleDropOffId");
        }

        // Builds a slash-separated key=value trail, skipping empty fields. For example, id 42,
        // year "2020", empty make and model, and customer vehicle id 7 give
        // "/vehicle_drop_off_id=42/year=2020/customer_vehicle_id=7". The trail is sent with the
        // add-to-calendar analytics event.
        StringBuilder dropOffDetailsBuilder = new StringBuilder(dropOffDetails);

        //Track the vehicle drop off ID
        if (vehicleDropOffId != null && vehicleDropOffId.length() > 0) {
            dropOffDetailsBuilder.append("/vehicle_drop_off_id=").append(vehicleDropOffId);
        }
        //Track the vehicle year if available
        if (vehicle.getYear() != null && vehicle.getYear().length() > 0) {
            dropOffDetailsBuilder.append("/year=").append(vehicle.getYear());
        }
        //Track the vehicle make if available
        if (vehicle.getMake() != null && vehicle.getMake().length() > 0) {
            dropOffDetailsBuilder.append("/make=").append(vehicle.getMake());
        }
        //Track the vehicle model if available
        if (vehicle.getModel() != null && vehicle.getModel().length() > 0) {
            dropOffDetailsBuilder.append("/model=").append(vehicle.getModel());
        }
        //Track the vehicle ID if available
        if (vehicle.getCustomerVehicleId() > 0) {
            dropOffDetailsBuilder.append("/customer_vehicle_id=").append(vehicle.getCustomerVehicleId());
        }

        dropOffDetails = dropOffDetailsBuilder.toString();

        Log.d("TEST", "Drop off ID in VDO: " + vehicleDropOffId);

        Toolbar myToolbar = findViewById(R.id.proVehicleDropOffToolbar);
        myToolbar.setTitle("My Car");
        myToolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView background = findViewById(R.id.proVehicleDropOffBackground);
        background.setImageBitmap(AppConfig.getBackgroundBitmap(context));

        navigationBar = findViewById(R.id.proVehicleDropOffNavigationBar);
        ActivityHelper.setupBottomNavigation(context, navigationBar);

        // The cast requires the navigation bar to sit directly inside a CoordinatorLayout. The
        // behavior is attached through these layout params.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) navigationBar.getLayoutParams();

        navigationBehavior = new BottomNavigationViewBehavior();
        layoutParams.setBehavior(navigationBehavior);

        infoArea = findViewById(R.id.proVehicleDropOffInfoArea);
        btnHeader = findViewById(R.id.proVehicleDropOffBtnHeader);
        progressArea = findViewById(R.id.proVehicleDropOffProgressArea);
        LinearLayout progressBar = findViewById(R.id.proVehicleDropOffProgressBar);
        messageEntry = findViewById(R.id.proVehicleDropOffMessageEntry);
        leftButtonLayout = findViewById(R.id.proVehicleDropOffBtnLeft);
        rightButtonLayout = findViewById(R.id.proVehicleDropOffBtnRight);
        pendingLayout = findViewById(R.id.proVehicleDropOffPendingLayout);

        btnLeftText = findViewById(R.id.proVehicleDropOffBtnLeftText);
        btnRightText = findViewById(R.id.proVehicleDropOffBtnRightText);
        chatSubmitButton = findViewById(R.id.proVehicleDropOffMessageEntrySendBtn);
        messageEditText = findViewById(R.id.proVehicleDropOffMessageEntryEditText);
        cancelButton = findViewById(R.id.proVehicleDropOffCancelBtn);
        chatList = findViewById(R.id.proVehicleDropOffChat);

        // The left tab starts out highlighted: bold white text on black.
        btnLeftText.setTypeface(null, Typeface.BOLD);
        btnLeftText.setTextColor(Color.WHITE);
        leftButtonLayout.setBackgroundColor(Color.BLACK);

        timeLabel = findViewById(R.id.proVehicleDropOffTimeLabel);
        dateText = findViewById(R.id.proVehicleDropOffDateText);
        timeText = findViewById(R.id.proVehicleDropOffTimeText);
        TextView loanerLabel = findViewById(R.id.proVehicleDropOffLoanerLabel);
        loanerText = findViewById(R.id.proVehicleDropOffLoanerText);
        notesText = findViewById(R.id.proVehicleDropOffNotesText);
        serviceItemsLayout = findViewById(R.id.proVehicleDropOffServiceItems);
        scrollView = findViewById(R.id.proVehicleDropOffScrollView);
        loadingLayout = findViewById(R.id.proVehicleDropOffLoadingLayout);
        // The loading overlay is shown before the fetch task is started below.
        loadingLayout.setVisibility(View.VISIBLE);

        // Each listener gets the activity itself, so it can read and change the public fields set
        // above.
        leftButtonLayout.setOnClickListener(new VehicleDropOffLeftTabListener(this));
        rightButtonLayout.setOnClickListener(new VehicleDropOffRightTabListener(this));
        chatSubmitButton.setOnClickListener(new SubmitClickListener(this));
        cancelButton.setOnClickListener(new DropOffCancelClickListener(this));
        infoArea.setOnClickListener(new DropOffInfoClickListener(this));

        VehicleDropOffFetchTask dropOffFetchTask = new VehicleDropOffFetchTask(this, null);
        dropOffFetchTask.execute();

    }


    /**
     * The menu is built afresh here on each prepare. The calendar item is removed unless
     * canAddToCalendar is set.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.actionbar_vdo_activity, menu);

        if (!canAddToCalendar) {
            menu.removeItem(R.id.menu_vdo_add_calendar);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        switch (itemId) {

            // Opens the garage tab with request code 0. The activity is not finished, and the item
            // still goes on to super below.
            case android.R.id.home:

                Intent intent = new Intent(this, ActionBarTabs.class);
                intent.putExtra("tab", "my_garage");
                startActivityForResult(intent, 0);

                break;

            // Relies on appointment having been set. The item is shown only while canAddToCalendar
            // is true.
            case R.id.menu_vdo_add_calendar:

                AnalyticsTracker.trackEvent(
                        context,
                        "My Garage - Virtual Service Manager",
                        "my_garage_virtual_service_manager",
                        "button_press",
                        "add_to_calendar",
                        dropOffDetails
                );

                Calendar beginTime = Calendar.getInstance();
                Date startDate;
                String appointmentDateString = appointment.getDateTime();
                // The stored date-time must match "yyyy-MM-dd HH:mm:ss" followed directly by a
                // zone. If parsing fails, the trace is printed and the break skips the calendar
                // intent entirely.
                SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:sszzz", Locale.getDefault());

                try {
                    startDate = parseFormat.parse(appointmentDateString);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                beginTime.setTime(startDate);
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(startDate);
                // The event spans four hours from the appointment start. For example, a 09:00
                // start gives a 13:00 end.
                endTime.add(Calendar.HOUR, 4);

                // ACTION_EDIT with the event item type asks a calendar app to open a prefilled
                // new-event screen. The user still confirms it there.
                Intent calIntent = new Intent(Intent.ACTION_EDIT);

                calIntent.setType("vnd.android.cursor.item/event");
                calIntent.putExtra(CalendarContract.Events.TITLE, context.getResources().getString(R.string.app_name));
                calIntent.putExtra(CalendarContract.Events.DESCRIPTION, "Scheduled Service");
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
                calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, AppSettings.getInstance(context).address);
                startActivity(calIntent);

                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns to the garage tab: FLAG_ACTIVITY_CLEAR_TOP removes activities above
        // the existing tabs activity, and this one is finished. Other keys return false without
        // calling super, so they are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent gotoAppointments = new Intent(this, ActionBarTabs.class);
            gotoAppointments.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotoAppointments.putExtra("tab", "my_garage");
            startActivity(gotoAppointments);
            finish();

            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onResume() {

        IntentFilter intentFilter = new IntentFilter("com.valvivex.dealerapp.BROADCAST");
        // Receivers with a higher priority are given ordered broadcasts of this action first.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        intentFilter.setPriority(1000);
        registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotifyMgr != null) {
            // Clears the posted notification with id 1337 while the screen is showing.
            mNotifyMgr.cancel(1337);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay in step.
        this.unregisterReceiver(this.updateReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared listener only if it still points here. A listener set by a newer
        // activity is kept, and the static field stops referring to a destroyed activity.
        if (ActivityHelper.migrationListener == this) {
            ActivityHelper.migrationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess() {
        // Loads the drop-off again after a migration succeeds, the same way onCreate does.
        new VehicleDropOffFetchTask(VehicleDropOffActivity.this, null).execute();
    }

    @Override
    public void onCancel() {
        // Go to vehicle dashboard
        Log.d("TEST", "onCancel getting called");

        // Opens the garage tab but does not finish this activity.
        Intent homeIntent = new Intent(context, ActionBarTabs.class);
        homeIntent.putExtra("tab", "my_garage");
        startActivity(homeIntent);
    }

    /**
     * Static entry point for callers that hold the activity instance.
     */
    public static void highlightButtonFor(VehicleDropOffActivity vehicleDropOffActivity, String buttonTapped) {
        vehicleDropOffActivity.highlightButton(buttonTapped);
    }

    /**
     * Shows the entry bar and gives the chat list a 60 dp bottom margin so the bar does not cover
     * it. The top margin of 180 dp matches hideMessageEntry. Fresh CoordinatorLayout params
     * replace whatever the chat list had before.
     */
    public final void showMessageEntry() {
        messageEntry.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.MATCH_PARENT);

        layoutParams.setMargins(
                AppUtils.dpToPx(16, context),
                AppUtils.dpToPx(180, context),
                AppUtils.dpToPx(16, context),
                AppUtils.dpToPx(60, context));

        chatList.setLayoutParams(layoutParams);
    }

    /**
     * The reverse of showMessageEntry: the bar is removed from layout and the chat list's bottom
     * margin drops to 0 dp.
     */
    public final void hideMessageEntry() {
        messageEntry.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.MATCH_PARENT);

        layoutParams.setMargins(
                AppUtils.dpToPx(16, context),
                AppUtils.dpToPx(180, context),
                AppUtils.dpToPx(16, context),
                AppUtils.dpToPx(0, context));

        chatList.setLayoutParams(layoutParams);
    }

    /**
     * Only resets the sides that were not named. The named side keeps its current style. "left"
     * resets the right tab only, "right" resets the left only, and any other label resets both.
     * The label must not be null.
     */
    public final void highlightButton(String highlightedLabel) {

        if (!highlightedLabel.equalsIgnoreCase("left")) {
            btnLeftText.setTypeface(null, Typeface.NORMAL);
            btnLeftText.setTextColor(Color.parseColor("#bebebe"));
            leftButtonLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (!highlightedLabel.equalsIgnoreCase("right")) {
            btnRightText.setTypeface(null, Typeface.NORMAL);
            btnRightText.setTextColor(Color.parseColor("#bebebe"));
            rightButtonLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public final void playMessageSound() {
        // Each call creates a new player and overwrites mp. The completion listener is given the
        // activity.
        mp = MediaPlayer.create(this, R.raw.drop_off_message_received);
        mp.start();
        mp.setOnCompletionListener(new MessageSoundCompletionListener(this));
    }

    /**
     * Shortens only January, February and August through December, with September becoming "Sept".
     * March to July pass through unchanged. Matching is case-sensitive, so "september 5" stays as
     * it is while "September 5" becomes "Sept 5". Null input returns null.
     */
    public final String abbreviateMonths(String month) {
        String shortDate = null;

        if (month != null) {
            shortDate = month
                    .replace("January", "Jan")
                    .replace("February", "Feb")
                    .replace("August", "Aug")
                    .replace("September", "Sept")
                    .replace("October", "Oct")
                    .replace("November", "Nov")
                    .replace("December", "Dec");
        }

        return shortDate;
    }

    /**
     * Called by VehicleDropOffFetchTask once it has laid the screen out for the appointment's
     * status: the menu is prepared again, so the add-to-calendar item follows canAddToCalendar.
     */
    public final void updateStatusViews() {
        invalidateOptionsMenu();
    }

}
