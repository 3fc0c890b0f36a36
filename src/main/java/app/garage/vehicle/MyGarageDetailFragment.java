/*
 * Shows one garage vehicle. onActivityCreated binds every view field, reads the drop-off and
 * scheduler feature flags and starts a VehicleLoadTask; populateDetails then fills the detail rows
 * and mileage, and loadPhoto shows the vehicle photo or a placeholder. The static updateScreen
 * turns the current appointment's status into the service button text, a coloured status banner
 * and the drop-off button's visibility, and for some statuses it writes the status or appointment
 * time through vehicleDataSource. The fields vehicle, vehicles, appointment and vehicleDataSource
 * are shared state read by these methods, and context must be set in onActivityCreated before any
 * method that uses it runs. A broadcast receiver is registered in onResume and unregistered in
 * onPause, and photo results come back through onActivityResult, which saves the chosen path and
 * redraws the photo.
 */
package app.garage.vehicle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.logic.pagers.MyGaragePager;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleAddEditView;
import com.valvivex.dealerapp.pro.ui.mygarage.VehicleMileageActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import app.data.model.AboutUsContent;
import app.data.model.Appointment;
import app.data.model.AppointmentStatus;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.data.util.LocationDialogHelper;
import app.data.util.VehicleMigrator;
import app.data.util.VinLookupDialog;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.net.UserPrefs;
import app.storage.VehicleDataSource;

/**
 * Detail screen for one vehicle. It fills the detail rows, shows the vehicle's photo, and switches
 * the service buttons by the appointment's status. Fields holding views stay null until onActivityCreated
 * assigns them.
 */
public class MyGarageDetailFragment
  extends androidx.fragment.app.Fragment
{
  public TextView vsmDescText;
  public TextView servicePackagesText;
  public TextView updateMileageText;
  public ImageView addToCalendarButton;
  public ImageView vehicleImage;
  public Context context;
  /**
   * Raw list of vehicles; onResume refills the detail rows only once this is non-null, and
   * findVehicle and resolveVehicleName take a list of this kind.
   */
  public ArrayList vehicles;
  /**
   * Name that findVehicle compares with each vehicle's getName() when the list holds more than one
   * vehicle.
   */
  public String chosenVehicleName;
  /**
   * Built by buildTrackingLabel from the current vehicle and passed as the last argument of every
   * analytics event here; it stays null until built.
   */
  public String trackingLabel;
  public VehicleMigrator vehicleMigrator;
  public LocationDialogHelper locationDialogHelper;
  public ProgressBar migrationProgress;
  /**
   * Value of the "vsm_scheduler" feature flag, read once in onActivityCreated.
   */
  public boolean schedulerSetting;
  /**
   * Value of the "vsm_drop_off" feature flag; when true, bindDropOff and updateScreen keep the
   * drop-off button hidden, and the CANCELLED, CLOSED and DELETED cases do not bring it back.
   */
  public boolean dropOffSetting;
  /**
   * Set to true only when updateScreen shows the retry state because no appointment is available.
   */
  public boolean retryShown;
  /**
   * Display width in pixels, passed to the bitmap decoder when a local photo is loaded.
   */
  public int screenWidth;
  public Vehicle vehicle;
  /**
   * Opened with openDatabase before each write and released afterwards in onActivityResult and
   * updateScreen.
   */
  public VehicleDataSource vehicleDataSource;
  /**
   * Current service appointment; when it is null, updateScreen either shows the retry state or
   * changes only the service history.
   */
  public Appointment appointment;
  public AboutUsContent aboutUsContent;
  public LinearLayout scheduleServiceLayout;
  public LinearLayout scheduleServiceButton;
  public LinearLayout dropOffButton;
  public LinearLayout serviceHistoryButton;
  public LinearLayout vsmDescLayout;
  public LinearLayout servicePackagesButton;
  public TextView yearModelText;
  public TextView licPlateText;
  public TextView oilTypeText;
  public TextView tireSizeText;
  public TextView radioCdText;
  public TextView keyCodeText;
  public TextView datePurchasedText;
  public TextView pricePaidText;
  public TextView initMileageText;
  public TextView insuranceCoText;
  public TextView policyNoText;
  public TextView vinText;
  public TextView mileageText;
  public TextView scheduleServiceText;
  public TextView dropOffText;
  public TextView serviceHistoryText;
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    if (paramViewGroup == null) {
      return null;
    }
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return paramLayoutInflater.inflate(R.layout.pro_mygarage_detail_activity, paramViewGroup, false);
  }
  
  @Override
  public void onPause()
  {
    // Unregisters the receiver registered in onResume(). Android throws IllegalArgumentException for a
    // receiver that is not registered, so each registration must be paired with exactly one
    // unregister.
    this.context.unregisterReceiver(this.vehicleUpdateReceiver);
    super.onPause();
  }
  
  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    super.onCreate(paramBundle);
    // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
    // fragment.
    setHasOptionsMenu(true);
    // Every later use of context (analytics, dialogs, settings, receivers) depends on this
    // assignment, so the methods that use it must run after this one.
    this.context = getActivity();
    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
    AppUtils.dpToPx(200, this.context);
    // Stored for loadPhoto, which scales decoded local photos to this width.
    screenWidth = localDisplayMetrics.widthPixels;
    // Supplies the button text colour below; Color.parseColor throws IllegalArgumentException if
    // that string is not a colour it can parse.
    aboutUsContent = AppSettings.getInstance(this.context);
    BottomNavigationView localBottomNavigationView = (BottomNavigationView)getView().findViewById(R.id.NavigationBar);
    ActivityHelper.setupBottomNavigation(this.context, localBottomNavigationView);
    // Both flags are read once here, so a change to them takes effect only when the fragment is
    // created again.
    schedulerSetting = ActivityHelper.isFeatureEnabled(this.context, "vsm_scheduler");
    dropOffSetting = ActivityHelper.isFeatureEnabled(this.context, "vsm_drop_off");
    vehicleMigrator = new VehicleMigrator(getActivity());
    locationDialogHelper = new LocationDialogHelper(this.context);
    // The host activity can ask for the migration alert by setting the "displaySuccessMessage"
    // extra to true; a missing extra counts as false.
    if (getActivity().getIntent().getBooleanExtra("displaySuccessMessage", false)) {
      vehicleMigrator.showMigrationAlert();
    }
    yearModelText = ((TextView)getView().findViewById(R.id.myGarageDetailYearModel));
    mileageText = ((TextView)getView().findViewById(R.id.myGarageDetailMileage));
    migrationProgress = ((ProgressBar)getView().findViewById(R.id.proMyGarageDetailMigrationProgress));
    addToCalendarButton = ((ImageView)getView().findViewById(R.id.proMyGarageAddToCalendarBtn));
    // Each listener is given this fragment so it can reach the shared fields and the static
    // helpers.
    addToCalendarButton.setOnClickListener(new AddToCalendarListener(this));
    scheduleServiceLayout = ((LinearLayout)getView().findViewById(R.id.proMyGarageDetailScheduleServiceLayout));
    scheduleServiceButton = ((LinearLayout)getView().findViewById(R.id.proMyGarageDetailScheduleServiceBtn));
    scheduleServiceText = ((TextView)getView().findViewById(R.id.proMyGarageDetailScheduleServiceBtnText));
    scheduleServiceText.setTextColor(Color.parseColor(aboutUsContent.getButtonTextColor()));
    scheduleServiceButton.setOnClickListener(new ScheduleServiceListener(this));
    dropOffButton = ((LinearLayout)getView().findViewById(R.id.proMyGarageDetailDropOffBtn));
    dropOffText = ((TextView)getView().findViewById(R.id.proMyGarageDetailDropOffBtnText));
    dropOffText.setTextColor(Color.parseColor(aboutUsContent.getButtonTextColor()));
    dropOffButton.setOnClickListener(new DropOffClickListener(this));
    servicePackagesButton = ((LinearLayout)getView().findViewById(R.id.proMyGarageDetailServicePackagesBtn));
    servicePackagesText = ((TextView)getView().findViewById(R.id.proMyGarageDetailServicePackagesBtnText));
    servicePackagesText.setTextColor(Color.parseColor(aboutUsContent.getButtonTextColor()));
    scheduleServiceButton.setVisibility(View.VISIBLE);
    serviceHistoryButton = ((LinearLayout)getView().findViewById(R.id.proMyGarageDetailServiceHistoryBtn));
    serviceHistoryText = ((TextView)getView().findViewById(R.id.proMyGarageDetailServiceHistoryBtnText));
    vsmDescLayout = ((LinearLayout)getView().findViewById(R.id.proMyGarageDetailVsmBtnDesc));
    vsmDescText = ((TextView)getView().findViewById(R.id.proMyGarageDetailVsmBtnDescText));
    licPlateText = ((TextView)getView().findViewById(R.id.myGarageDetailLicPlate));
    oilTypeText = ((TextView)getView().findViewById(R.id.myGarageDetailOilType));
    tireSizeText = ((TextView)getView().findViewById(R.id.myGarageDetailTireSize));
    radioCdText = ((TextView)getView().findViewById(R.id.myGarageDetailRadioCD));
    keyCodeText = ((TextView)getView().findViewById(R.id.myGarageDetailKeyCode));
    datePurchasedText = ((TextView)getView().findViewById(R.id.myGarageDetailDatePur));
    pricePaidText = ((TextView)getView().findViewById(R.id.myGarageDetailPricePaid));
    initMileageText = ((TextView)getView().findViewById(R.id.myGarageDetailInitMileage));
    insuranceCoText = ((TextView)getView().findViewById(R.id.myGarageDetailInsurCo));
    policyNoText = ((TextView)getView().findViewById(R.id.myGarageDetailPolicyNo));
    vinText = ((TextView)getView().findViewById(R.id.myGarageDetailVin));
    vehicleImage = ((ImageView)getView().findViewById(R.id.myGarageDetailLargeImage));
    updateMileageText = ((TextView)getView().findViewById(R.id.proMyGarageDetailUpdateMileageBtnText));
    updateMileageText.setTextColor(Color.parseColor(aboutUsContent.getButtonTextColor()));
    updateMileageText.setOnClickListener(new UpdateOdometerListener(this));
    // Starts the vehicle load only after every view field above is bound.
    new VehicleLoadTask(this, null).execute();
  }
  
  @Override
  public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater)
  {
    getActivity().getMenuInflater().inflate(R.menu.my_garage_detail_menu, paramMenu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    Intent localIntent;
    switch (paramMenuItem.getItemId())
    {
    default: 
      // Returning false for unhandled items lets the activity or other fragments handle them.
      return false;
    case android.R.id.home: 
      // The up arrow closes the whole host activity rather than popping a fragment.
      getActivity().finish();
      return true;
    case R.id.menu_add_vehicle: 
      // Adding a vehicle requires the location helper to be ready; otherwise the location dialog
      // is shown and the item still counts as handled.
      if (locationDialogHelper.isReady())
      {
        FragmentActivity activity = getActivity();
        // The dialog is constructed with an empty string and is not kept in a field.
        new VinLookupDialog(activity, "");
        return true;
      }
      locationDialogHelper.showLocationDialog(false);
      return true;
    case R.id.menu_delete_vehicle: 
    {
      // Only a vehicle whose status is the empty string may be deleted; any other status shows the
      // refusal dialog below.
      String status = vehicle.getStatus();
      Log.d("TEST", "Status on delete is: " + status);
      if (status.equalsIgnoreCase(""))
      {
        // The database is opened here and passed to the yes listener, which performs the delete.
        VehicleDataSource dataSource = new VehicleDataSource(context);
        dataSource.openDatabase();
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(getActivity());
        confirmBuilder.setMessage(R.string.are_you_sure_you_want_to_delete_this_vehicle_).setCancelable(false).setPositiveButton(R.string.yes, new DeleteLocalVehicleListener(this, dataSource)).setNegativeButton(R.string.no, new ConfirmCancelListener(this));
        confirmBuilder.create().show();
        return true;
      }
      AlertDialog.Builder okBuilder = new AlertDialog.Builder(getActivity());
      okBuilder.setMessage(R.string.you_cannot_delete_a_vehicle_that_is_currently_dropped_off_).setCancelable(false).setPositiveButton("OK", new ClosePopupListener(this));
      okBuilder.create().show();
      return true;
    }
    case R.id.menu_edit_mileage: 
      AnalyticsTracker.trackEvent(context, "My Garage", "my_garage_vehicle_detail", "button_press", "update_mileage", trackingLabel);
      localIntent = new Intent(getActivity(), VehicleMileageActivity.class);
      // putExtra with an object accepts only Serializable or Parcelable values, so the vehicle
      // travels to the mileage screen as one of those.
      localIntent.putExtra("chosenVehicle", vehicle);
      startActivity(localIntent, null);
      return true;
    case R.id.menu_edit_vehicle: 
      AnalyticsTracker.trackEvent(context, "My Garage", "my_garage_vehicle_detail", "button_press", "edit_vehicle", trackingLabel);
      if (locationDialogHelper.isReady())
      {
        vehicleMigrator = new VehicleMigrator(context);
        // A vehicle that still needs a VIN lookup runs DropOffTask instead of opening the editor.
        if (vehicleMigrator.needsVinLookup(vehicle))
        {
          new DropOffTask(this, null).execute();
          return true;
        }
        localIntent = new Intent(getActivity(), VehicleAddEditView.class);
        localIntent.putExtra("chosenVehicleName", vehicle.getName());
        // Started from the activity with request code 0, so the result goes to the activity; the
        // request codes this fragment's onActivityResult acts on are 1, 2 and 3.
        getActivity().startActivityForResult(localIntent, 0);
        return true;
      }
      locationDialogHelper.showLocationDialog(false);
      return true;
    }
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Any result code other than RESULT_OK is ignored.
    if (paramInt2 == Activity.RESULT_OK)
    {
      // Will hold the file path from the MediaStore "_data" column when the content provider
      // supplies one.
      String str1 = null;
      // Request codes 1 and 2 deliver a photo; 3 asks for the vehicle to be reloaded.
      if ((paramInt1 != 1) && (paramInt1 != 2))
      {
        if (paramInt1 == 3) {
          new VehicleLoadTask(this, null).execute();
        }
      }
      else
      {
        AnalyticsTracker.trackEvent(context, "My Garage", "my_garage_vehicle_detail", "action_result", "photo_taken", trackingLabel);
        Uri localUri;
        if (paramInt1 == 1)
        {
          // Request code 1 takes the picked image's URI straight from the result intent.
          localUri = paramIntent.getData();
        }
        else if (paramInt1 == 2)
        {
          localUri = paramIntent.getData();
          try (InputStream localInputStream = context.getContentResolver().openInputStream(localUri))
          {
          }
          catch (FileNotFoundException localFileNotFoundException)
          {
            localFileNotFoundException.printStackTrace();
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
          }
        }
        else
        {
          localUri = null;
        }
        // Fallback path taken from the URI itself, used when the "_data" lookup gives nothing; for
        // example, a URI whose path is /external/images/media/42 is stored as that path.
        String str2 = localUri.getPath();
        // Asks the provider for the "_data" column only; the query can return null, which is
        // checked next.
        Cursor localCursor = getActivity().getContentResolver().query(localUri, new String[] { "_data" }, null, null, null);
        if (localCursor != null)
        {
          try
          {
            int columnIndex = localCursor.getColumnIndex("_data");
            // getColumnIndex returns -1 when the column is absent and moveToFirst is false when
            // there are no rows; either case leaves str1 null.
            if ((columnIndex >= 0) && (localCursor.moveToFirst())) {
              str1 = localCursor.getString(columnIndex);
            }
          }
          finally
          {
            // The cursor is closed in finally so it is released even if reading the row throws.
            localCursor.close();
          }
        }
        vehicleDataSource.openDatabase();
        // The provider's file path is preferred; the URI path is stored only when no "_data" value
        // was found, and the same path goes to both the in-memory vehicle and the database.
        if (str1 != null)
        {
          vehicle.setPhotoLocation(str1);
          vehicleDataSource.setPhotoLoc(vehicle, str1);
        }
        else
        {
          vehicle.setPhotoLocation(str2);
          vehicleDataSource.setPhotoLoc(vehicle, str2);
        }
        vehicleDataSource.release();
        // Redraws the image from the newly saved location.
        loadPhoto();
      }
    }
  }
  
  @Override
  public void onResume()
  {
    // Registered on every call here and unregistered in onPause(). A priority of 1000 is the top of the
    // usual range and only affects the order of ordered broadcasts.
    IntentFilter localIntentFilter = new IntentFilter("com.valvivex.dealerapp.BROADCAST");
    localIntentFilter.setPriority(1000);
    context.registerReceiver(vehicleUpdateReceiver, localIntentFilter);
    // Refills the rows on each resume once the vehicle list exists, so edits made on other screens
    // show up.
    if (vehicles != null) {
      populateDetails();
    }
    super.onResume();
  }
  
  @Override
  public void onStart()
  {
    // onStart runs after onActivityCreated, so context is already set for these analytics calls.
    AnalyticsTracker.trackScreen(context, "My Garage Detail");
    AppEventsLogger.newLogger(context).logEvent("My Garage Detail", null);
    super.onStart();
  }
  
  /**
   * Returns the single vehicle when the list has one element, otherwise the first vehicle whose
   * name equals chosenVehicleName, falling back to element 0; for example, with names [A, B], "B"
   * gives B and "C" gives A. An empty list throws IndexOutOfBoundsException from get(0).
   */
  public final Vehicle findVehicle(ArrayList paramArrayList)
  {
    if (paramArrayList.size() == 1) {
      return (Vehicle)paramArrayList.get(0);
    }
    setHasOptionsMenu(true);
    Iterator<Vehicle> iterator = ((ArrayList<Vehicle>)paramArrayList).iterator();
    while (iterator.hasNext())
    {
      Vehicle item = (Vehicle)iterator.next();
      if (item.getName().equals(chosenVehicleName)) {
        return item;
      }
    }
    return (Vehicle)paramArrayList.get(0);
  }
  
  /**
   * Reads the unit from app settings on each call; a null unit or one of at most one character
   * gives "miles", so "km" is returned as is while "" or "k" becomes "miles".
   */
  public final String getDistanceUnit()
  {
    AboutUsContent localAboutUsContent = AppSettings.getInstance(context);
    if ((localAboutUsContent.distanceUnit == null) || (localAboutUsContent.distanceUnit.length() <= 1)) {
      return "miles";
    }
    return localAboutUsContent.distanceUnit;
  }
  
  /**
   * Hides the drop-off button and lowers the layout's weight sum from 10 to 6.5, so the remaining
   * children's weights are measured against a smaller total; showDropOffLayout restores 10.
   */
  public final void hideDropOffLayout()
  {
    dropOffButton.setVisibility(View.GONE);
    scheduleServiceLayout.setWeightSum(6.5F);
  }
  
  /**
   * Builds a path-style analytics label; for example, year 2018, make X and model Y with customer
   * vehicle id 57 give "/year=2018/make=X/model=Y/customer_vehicle_id=57", and the id part is left
   * out when the id is 0 or below.
   */
  public final void buildTrackingLabel()
  {
    trackingLabel = "/year=" + vehicle.getYear() + "/make=" + vehicle.getMake() + "/model=" + vehicle.getModel();
    if (vehicle.getCustomerVehicleId() > 0L) {
      trackingLabel = trackingLabel + "/customer_vehicle_id=" + vehicle.getCustomerVehicleId();
    }
  }
  
  public final void loadPhoto()
  {
    // The tap listener is set first so the image can be tapped to pick a photo on every path,
    // including the placeholder.
    vehicleImage.setOnClickListener(new PickPhotoFromUserListener(this));
    // A photo location without "http" is a local file, otherwise it is loaded from its URL.
    if ((vehicle.getPhotoLocation() == null) || (vehicle.getPhotoLocation().length() == 0) || (vehicle.getPhotoLocation().contains("http")))
    {
      if ((vehicle.getPhotoLocation() == null) || (vehicle.getPhotoLocation().length() == 0))
      {
        showPlaceholderImage();
        return;
      }
      vehicleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // Any text before the first "http" is dropped, so a location with a prefix still loads from
      // the part that starts with "http".
      int i = vehicle.getPhotoLocation().indexOf("http");
      ((MyGaragePager)getActivity()).getImageLoader().loadImage(vehicle.getPhotoLocation().substring(i), vehicleImage);
      return;
    }
    Log.d("TEST", "Photo Loc = " + vehicle.getPhotoLocation() + vehicle.getPhotoLocation().length());
    try
    {
      File localFile = new File(vehicle.getPhotoLocation());
      Bitmap localBitmap = ActivityHelper.decodeScaledBitmap(localFile, screenWidth);
      if (localBitmap != null)
      {
        vehicleImage.setImageBitmap(localBitmap);
        vehicleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AppUtils.applyImageEffect(vehicleImage, getActivity());
        // After a local photo is shown, its bitmap is also handed to the background loader
        // together with the context, 0 and the background image string.
        new GarageBackgroundLoader(this, null).execute(new Object[] { context, 0, localBitmap, getString(R.string.my_garage_background_image) });
        return;
      }
      // A file that decodes to null falls back to the placeholder, as does any exception thrown
      // while loading.
      showPlaceholderImage();
      return;
    }
    catch (Exception localException)
    {
      showPlaceholderImage();
      localException.printStackTrace();
    }
  }
  
  /**
   * Each call starts a new ServiceHistoryTask; the calls are not merged, so several calls run
   * several tasks.
   */
  public final void loadServiceHistory()
  {
    new ServiceHistoryTask(this, null).execute();
  }
  
  /**
   * Each detail row is hidden when its value is null or at most one character long, so a
   * one-letter value such as "A" is hidden too. hasDetails records whether any row was shown, and
   * when none was, the whole details container is hidden.
   */
  public final void populateDetails()
  {
    Boolean hasDetails = false;
    try
    {
      if ((vehicle.getLicensePlate() == null) || (vehicle.getLicensePlate().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailLicPlateContainer)).setVisibility(View.GONE);
      }
      else
      {
        licPlateText.setText(vehicle.getLicensePlate());
        hasDetails = true;
      }
      if ((vehicle.getOilType() == null) || (vehicle.getOilType().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailOilTypeContainer)).setVisibility(View.GONE);
      }
      else
      {
        oilTypeText.setText(vehicle.getOilType());
        hasDetails = true;
      }
      if ((vehicle.getTireSize() == null) || (vehicle.getTireSize().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailTireSizeContainer)).setVisibility(View.GONE);
      }
      else
      {
        tireSizeText.setText(vehicle.getTireSize());
        hasDetails = true;
      }
      if ((vehicle.getRadioCode() == null) || (vehicle.getRadioCode().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailRadioCDContainer)).setVisibility(View.GONE);
      }
      else
      {
        radioCdText.setText(vehicle.getRadioCode());
        hasDetails = true;
      }
      if ((vehicle.getKeyCode() == null) || (vehicle.getKeyCode().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailKeyCodeContainer)).setVisibility(View.GONE);
      }
      else
      {
        keyCodeText.setText(vehicle.getKeyCode());
        hasDetails = true;
      }
      if ((vehicle.getDatePurchased() == null) || (vehicle.getDatePurchased().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailDatePurContainer)).setVisibility(View.GONE);
      }
      else
      {
        datePurchasedText.setText(vehicle.getDatePurchased());
        hasDetails = true;
      }
      if ((vehicle.getPricePaid() == null) || (vehicle.getPricePaid().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailPricePaidContainer)).setVisibility(View.GONE);
      }
      else
      {
        pricePaidText.setText(vehicle.getPricePaid());
        hasDetails = true;
      }
      if ((vehicle.getInitialMileage() == null) || (vehicle.getInitialMileage().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailInitMileageContainer)).setVisibility(View.GONE);
      }
      else
      {
        initMileageText.setText(vehicle.getInitialMileage());
        hasDetails = true;
      }
      if ((vehicle.getInsuranceCompany() == null) || (vehicle.getInsuranceCompany().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailInsurCoContainer)).setVisibility(View.GONE);
      }
      else
      {
        insuranceCoText.setText(vehicle.getInsuranceCompany());
        hasDetails = true;
      }
      if ((vehicle.getPolicyNumber() == null) || (vehicle.getPolicyNumber().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailPolicyNoContainer)).setVisibility(View.GONE);
      }
      else
      {
        policyNoText.setText(vehicle.getPolicyNumber());
        hasDetails = true;
      }
      if ((vehicle.getVin() == null) || (vehicle.getVin().length() <= 1))
      {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailVinContainer)).setVisibility(View.GONE);
      }
      else
      {
        vinText.setText(vehicle.getVin());
        hasDetails = true;
      }
      // The heading is always set to year and model separated by a space, for example "2018 Y".
      yearModelText.setText(vehicle.getYear() + " " + vehicle.getModel());
      // hasDetails is a boxed Boolean, so booleanValue() unboxes it; it starts false and becomes
      // true when any row is filled.
      if (!hasDetails.booleanValue()) {
        ((LinearLayout)getActivity().findViewById(R.id.myGarageDetailDetailsContainer)).setVisibility(View.GONE);
      }
    }
    catch (NullPointerException localNullPointerException) {}
    // Mileage defaults to 0 in the current unit; any NullPointerException above ends the row
    // filling early but does not stop the mileage from being set.
    String str = "0 " + getDistanceUnit();
    try
    {
      if (vehicle.getMileageText().length() > 0)
      {
        // The pattern groups digits in threes with no decimals, so a mileage of 1234567 shows as
        // "1,234,567 miles" and 123456.7 rounds to "123,457".
        DecimalFormat localDecimalFormat = new DecimalFormat("#,###,###");
        str = localDecimalFormat.format(vehicle.getMileageValue()) + " " + getDistanceUnit();
      }
    }
    catch (NullPointerException localNullPointerException2)
    {
      // A null mileage text throws here and leaves the default "0" reading.
      str = "0 " + getDistanceUnit();
    }
    mileageText.setText(str);
  }
  
  /**
   * With one vehicle its own name is used; otherwise the name comes from the "chosenVehicleName"
   * intent extra, which getStringExtra returns as null when it is absent, and "" is returned only
   * if reading the intent throws.
   */
  public final String resolveVehicleName(ArrayList paramArrayList)
  {
    if (paramArrayList.size() == 1) {
      return ((Vehicle)paramArrayList.get(0)).getName();
    }
    try
    {
      return getActivity().getIntent().getStringExtra("chosenVehicleName");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }
  
  /**
   * Chooses between three paths for a drop-off request: create a profile, run a VIN lookup through
   * DropOffTask, or confirm the drop-off in a dialog whose yes button runs RunTaskListener.
   */
  public static void handleDropOff(MyGarageDetailFragment fragment)
  {
    // Without a saved profile the user is sent to create one first.
    if (UserPrefs.getFirstNameOr(fragment.context, "notAvailable").equals("notAvailable"))
    {
      // "notAvailable" is the default passed to the lookup, so getting it back means no first name
      // is saved.
      Toast.makeText(fragment.context, R.string.a_profile_needs_to_be_created_before_you_can_drop_off_your_vehicle, Toast.LENGTH_LONG).show();
      Intent localIntent = new Intent(fragment.getActivity(), ProfileActivity.class);
      localIntent.putExtra("fromDropOffButton", true);
      localIntent.putExtra("isDropOffPending", true);
      localIntent.putExtra("vehicleName", fragment.vehicle.getName());
      // The profile screen is told a drop-off is pending for this vehicle, with a drop-off id of
      // 0.
      localIntent.putExtra("vehicleDropOffId", 0);
      fragment.getActivity().startActivity(localIntent);
    }
    else if (fragment.vehicleMigrator.needsVinLookup(fragment.vehicle))
    {
      new DropOffTask(fragment, null).execute();
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
      builder.setMessage(fragment.getString(R.string.dropOffOnlyDialog)).setCancelable(false).setNegativeButton(fragment.getString(R.string.no_thanks), new DismissListener(fragment)).setPositiveButton(R.string.yes, new RunTaskListener(fragment));
      builder.create().show();
    }
  }
  
  /**
   * Shows the drop-off button and restores the weight sum of 10 that hideDropOffLayout lowers to
   * 6.5.
   */
  public final void showDropOffLayout()
  {
    dropOffButton.setVisibility(View.VISIBLE);
    scheduleServiceLayout.setWeightSum(10.0F);
  }
  
  public final void showPlaceholderImage()
  {
    vehicleImage.setImageResource(R.drawable.inventory_detail_no_image_placeholder);
    // CENTER_INSIDE keeps the whole placeholder visible, while real photos use CENTER_CROP.
    vehicleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
  }
  
  /**
   * Shortens only the seven month names listed below, so "September 5" becomes "Sept 5" while
   * March through July stay unchanged; null is returned unchanged.
   */
  public final String shortenMonthNames(String paramString)
  {
    if (paramString != null)
    {
      paramString = paramString.replace("January", "Jan");
      paramString = paramString.replace("February", "Feb");
      paramString = paramString.replace("August", "Aug");
      paramString = paramString.replace("September", "Sept");
      paramString = paramString.replace("October", "Oct");
      paramString = paramString.replace("November", "Nov");
      return paramString.replace("December", "Dec");
    }
    return paramString;
  }
  
  /**
   * Called with the shared appointment already set; showRetry only matters when that appointment
   * is null.
   */
  public static void updateScreen(MyGarageDetailFragment fragment, boolean showRetry)
  {
    if (fragment.appointment != null)
    {
      fragment.migrationProgress.setVisibility(View.GONE);
      fragment.scheduleServiceLayout.setVisibility(View.VISIBLE);
      // The status banner is made visible only when the appointment asks for it; some statuses
      // below hide it again.
      if (fragment.appointment.showStatus) {
        fragment.vsmDescLayout.setVisibility(View.VISIBLE);
      }
      // The calendar button is hidden first, and only the confirmed PENDING case shows it again.
      fragment.addToCalendarButton.setVisibility(View.GONE);
      if (fragment.dropOffSetting) {
        fragment.hideDropOffLayout();
      }
      Appointment localAppointment = fragment.appointment;
      AppointmentStatus localStatus = localAppointment.status;
      if (localStatus == AppointmentStatus.CONFIRMING)
      {
        fragment.vehicleDataSource.openDatabase();
        fragment.vehicle.setStatus(AppUtils.orderStatusName(fragment.appointment.status));
        fragment.vehicleDataSource.setDropoffStatus(fragment.vehicle, fragment.vehicle.getStatus());
        // timeType picks the shown time: "next_best" and "right_now" (either case) map to fixed
        // labels, and anything else, null included, uses "date - time", for example "June 3 -
        // 10:00 AM".
        if ((fragment.appointment.timeType != null) && (fragment.appointment.timeType.equalsIgnoreCase("next_best"))) {
          fragment.vehicle.setAppointmentTime("Next Best Date/Time");
        } else if ((fragment.appointment.timeType != null) && (fragment.appointment.timeType.equalsIgnoreCase("right_now"))) {
          fragment.vehicle.setAppointmentTime("Right Now");
        } else {
          fragment.vehicle.setAppointmentTime(fragment.appointment.date + " - " + fragment.appointment.time);
        }
        fragment.vehicleDataSource.setDropoffDate(fragment.vehicle, fragment.vehicle.getAppointmentTime());
        fragment.vehicleDataSource.release();
        fragment.scheduleServiceText.setText("Service Details");
        fragment.vsmDescText.setText(R.string.date_time_not_yet_confirmed_in_review);
        // Light grey while the appointment is still being confirmed.
        fragment.vsmDescLayout.setBackgroundColor(Color.LTGRAY);
        fragment.hideDropOffLayout();
      }
      else if (localStatus == AppointmentStatus.PENDING)
      {
        // A pending appointment without a pending drop-off is treated as confirmed: its time is
        // saved, shown in a green banner, and the calendar button is offered.
        if (!localAppointment.dropOffPending)
        {
          fragment.vehicleDataSource.openDatabase();
          fragment.vehicle.setAppointmentTime(fragment.appointment.date + " - " + fragment.appointment.time);
          fragment.vehicleDataSource.setDropoffDate(fragment.vehicle, fragment.vehicle.getAppointmentTime());
          fragment.vehicleDataSource.release();
          fragment.scheduleServiceText.setText("Service Details");
          fragment.vsmDescText.setText("Appt. Confirmed - " + fragment.vehicle.getAppointmentTime());
          fragment.vsmDescLayout.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.green));
          fragment.addToCalendarButton.setVisibility(View.VISIBLE);
          fragment.hideDropOffLayout();
        }
        else
        {
          fragment.scheduleServiceText.setText("Service Details");
          fragment.vsmDescText.setText(R.string.pending_drop_off_please_wait_);
          fragment.vsmDescLayout.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.green));
          fragment.hideDropOffLayout();
        }
      }
      else if (localStatus == AppointmentStatus.DROPPED_OFF)
      {
        fragment.scheduleServiceText.setText("Service Details");
        fragment.vsmDescText.setText(R.string.vehicle_dropped_off_pending_service);
        fragment.vsmDescLayout.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.blue));
        fragment.vehicleDataSource.openDatabase();
        fragment.vehicle.setStatus(AppUtils.orderStatusName(fragment.appointment.status));
        fragment.vehicleDataSource.setDropoffStatus(fragment.vehicle, fragment.vehicle.getStatus());
        fragment.vehicleDataSource.release();
        fragment.hideDropOffLayout();
      }
      else if (localStatus == AppointmentStatus.IN_PROGRESS)
      {
        // The button text changes only when the appointment has no title, or an empty one.
        if ((localAppointment.getTitle() == null) || (fragment.appointment.getTitle().equalsIgnoreCase(""))) {
          fragment.scheduleServiceText.setText("Service Details");
        }
        String remaining = fragment.appointment.remainingItems;
        // The count text is "Items" when the count is null, "1 Item" for "1", and "<n> Items"
        // otherwise, for example "3 Items".
        String itemsText = remaining == null ? "Items" : (remaining.equalsIgnoreCase("1") ? "1 Item" : fragment.appointment.remainingItems + " Items");
        fragment.vsmDescText.setText(fragment.getString(R.string.service_in_progress_) + itemsText + fragment.getString(R.string._remaining));
        fragment.vsmDescLayout.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.yellow));
        fragment.hideDropOffLayout();
      }
      else if (localStatus == AppointmentStatus.READY_FOR_PICKUP)
      {
        fragment.scheduleServiceText.setText("Service Details");
        fragment.vsmDescText.setText("All Service Completed - Ready for Pickup");
        fragment.vsmDescLayout.setBackgroundColor(ContextCompat.getColor(fragment.context, R.color.green));
        fragment.hideDropOffLayout();
      }
      else if (localStatus == AppointmentStatus.CANCELLED)
      {
        fragment.scheduleServiceText.setText(R.string.schedule_service);
        fragment.vsmDescLayout.setVisibility(View.GONE);
        // Cancelled, closed and deleted appointments all bring the drop-off button back unless the
        // drop-off flag keeps it hidden.
        if (!fragment.dropOffSetting) {
          fragment.showDropOffLayout();
        }
      }
      else if (localStatus == AppointmentStatus.CLOSED)
      {
        fragment.scheduleServiceText.setText(R.string.schedule_service);
        fragment.vsmDescLayout.setVisibility(View.GONE);
        // The closed drop-off goes into the service history (kept under the customer vehicle id),
        // which is looked up again once it is saved.
        AppUtils.saveDropOffToDbAsync(fragment.context, String.valueOf(fragment.vehicle.getDropOffId()),
            String.valueOf(fragment.vehicle.getCustomerVehicleId()), fragment::loadServiceHistory);
        // Loads the history at once as well, without waiting for the save to finish.
        fragment.loadServiceHistory();
        if (!fragment.dropOffSetting) {
          fragment.showDropOffLayout();
        }
      }
      else if (localStatus == AppointmentStatus.DELETED)
      {
        fragment.scheduleServiceText.setText(R.string.schedule_service);
        fragment.vsmDescLayout.setVisibility(View.GONE);
        fragment.loadServiceHistory();
        if (!fragment.dropOffSetting) {
          fragment.showDropOffLayout();
        }
      }
    }
    else if (showRetry)
    {
      fragment.migrationProgress.setVisibility(View.GONE);
      Animation localAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in_anim);
      fragment.scheduleServiceLayout.startAnimation(localAnimation);
      fragment.scheduleServiceLayout.setVisibility(View.VISIBLE);
      fragment.addToCalendarButton.setVisibility(View.GONE);
      fragment.vsmDescLayout.setVisibility(View.GONE);
      fragment.hideDropOffLayout();
      fragment.scheduleServiceText.setText(R.string.retry);
      fragment.hideDropOffLayout();
      fragment.retryShown = true;
    }
    // Runs on every path, so a CLOSED appointment starts the history load three times
    // (immediately, here and after the save) and DELETED starts it twice.
    fragment.loadServiceHistory();
  }
  
  /**
   * Created with this fragment; onResume registers it and onPause unregisters it.
   */
  public BroadcastReceiver vehicleUpdateReceiver = new VideoBroadcastReceiver(this);

  /**
   * True while the details container is shown; applyToggle switches it.
   */
  public boolean detailVisible;
  /**
   * Unchecked by applyToggle after each switch, so it acts as a momentary control.
   */
  public CompoundButton toggle;

  /**
   * Shows or hides the vehicle's details container, then sets the toggle back to off.
   */
  public static void applyToggle(MyGarageDetailFragment fragment)
  {
    // detailVisible starts false, so the first call shows the container and the next call hides
    // it.
    fragment.detailVisible = !fragment.detailVisible;
    ((LinearLayout)fragment.getView().findViewById(R.id.myGarageDetailDetailsContainer)).setVisibility(fragment.detailVisible ? View.VISIBLE : View.GONE);
    fragment.toggle.setChecked(false);
  }

  /**
   * The service packages button is shown unless the dealer has the feature turned off.
   */
  public final void bindServicePackages()
  {
    // Reads the "service_packages" flag on each call, so calling this again picks up a changed
    // setting.
    servicePackagesButton.setVisibility(ActivityHelper.isFeatureDisabled(context, "service_packages") ? View.GONE : View.VISIBLE);
  }

  /**
   * Sets the drop-off button before the appointment is fetched, by the same setting updateScreen
   * uses.
   */
  public final void bindDropOff()
  {
    // Uses the same rule as updateScreen, so the button does not change when the appointment
    // arrives unless that status changes it.
    if (dropOffSetting) {
      hideDropOffLayout();
    } else {
      showDropOffLayout();
    }
  }
}
