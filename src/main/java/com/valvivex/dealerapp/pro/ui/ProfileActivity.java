/*
 * Lets the user create or edit a contact profile held in UserPrefs, then moves on to whatever
 * screen the launching intent asks for. onCreate binds the form, fills it through populateFields,
 * which also decides whether the profile is new (needsSave), and sets up the location spinner,
 * feature-dependent rewards fields, Facebook login and bottom navigation. The save menu item runs
 * validateAndSave, which checks fields, writes prefs and starts ProfileSaveTask when anything
 * changed, then routes on intent extras. Back presses use hasUnsavedChanges to offer a save.
 * Public fields and static helpers are shared with listener classes that are handed this activity.
 */
package com.valvivex.dealerapp.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AlertDialog;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.util.StringUtils;
import app.net.UserPrefs;
import app.net.AppConfig;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.storage.SettingDao;
import app.storage.VehicleDataSource;
import app.data.model.AuthToken;
import app.data.model.AboutUsContent;
import app.data.util.AnalyticsTracker;
import app.data.util.DealerApiClient;
import app.dealer.ui.ProfileSaveClickListener;
import app.dealer.ui.ProfileScanClickListener;
import app.dealer.ui.ProfilePrivacyPolicyClickListener;
import app.dealer.ui.ProfileCallbacks;
import app.dealer.ui.ProfileFacebookClickListener;
import app.dealer.ui.ProfileNextClickListener;
import app.dealer.ui.ProfileFindYouClickListener;
import app.dealer.ui.OutsideUsCheckedListener;
import app.dealer.ui.LocationSelectedListener;
import app.dealer.ui.ProfileExitListener;
import app.customform.CustomScreenFragment;
import app.dealer.ui.ProfileSaveTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("ParserError")
public class ProfileActivity extends AppCompatActivity{
    /**
     * Set by populateFields and joined into analytics events; with actionType "edit" a failure is
     * logged as "profile_edit_failed".
     */
    public String screenName, eventName, actionType;
    public Context activityContext = this;
    /**
     * Compared with the preferred location in hasUnsavedChanges and used as the list index whose
     * id validateAndSave stores.
     */
    public int initialLocation;
    /**
     * True when populateFields finds no usable profile or validateAndSave finds the phone differs
     * from the stored one; it forces the prefs write and changes where validateAndSave navigates.
     */
    public boolean needsSave = false;
    public Spinner locationSpinner;
    public Button facebookLoadButton;
    public Button nextButton;
    public Button findYouButton;
    public Button privacyButton;

    public EditText firstNameField;
    public EditText lastNameField;
    public EditText emailField;
    public EditText phoneField;
    public EditText codePhoneField;
    public EditText rewardsNumberField;
    public EditText zipCodeField;

    public LinearLayout rewardsSection;
    public ImageView rewardsIcon;
    public CheckBox outsideUsCheckBox;

    /**
     * Read from SettingDao; its guest flag shows the find-you button and its lastNumber is
     * compared with the entered phone.
     */
    public AuthToken savedProfile;
    public SettingDao profileLoader;

    public LoginButton facebookLoginButton;
    public CallbackManager callbackManager;


    /**
     * Static so listener classes holding this activity can log a failure under the current screen
     * and event names.
     */
    public static void trackProfileFailed(ProfileActivity activity)
    {
        AnalyticsTracker.trackEvent(activity.activityContext, activity.screenName, activity.eventName, "action_result", "profile_" + activity.actionType + "_failed", "");
    }

    /**
     * Goes through superOnBackPressed so the base back behaviour runs without the unsaved-changes
     * check, which would otherwise show the save dialog again.
     */
    public static void exitWithoutSaving(ProfileActivity activity)
    {
        activity.superOnBackPressed();
    }

    /**
     * Every validation error, including an invalid email, uses the same blank_field1 title with
     * the given message.
     */
    public final void showBlankFieldError(int fieldError)
    {
        String errorMessage = getString(fieldError);
        int blankId = R.string.blank_field1;
        String dialogTitle = getString(blankId);
        ActivityHelper.showAlert(activityContext, dialogTitle, errorMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For Facebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Result code 5 is checked before the request code, so for any request it clears needsSave
        // and reloads the title and fields from stored prefs.
        if (resultCode == 5)
        {
            needsSave = false;
            updateTitle();
            populateFields();
        }
        else if (requestCode == 1 && data != null && data.getStringExtra("rewardsNumber") != null) {
            rewardsNumberField.setText(data.getStringExtra("rewardsNumber"));
        }
    }

    /**
     * Returns true on the first field whose text differs from its stored pref, or when the
     * preferred location differs from initialLocation; a form identical to prefs returns false.
     */
    public final boolean hasUnsavedChanges()
    {
        UserPrefs.load(activityContext);
        int location = AppSettings.getPreferredLocation(activityContext);

        if(!firstNameField.getText().toString().equals(UserPrefs.getFirstName(activityContext))) return true;
        if(!lastNameField.getText().toString().equals(UserPrefs.getLastName(activityContext))) return true;
        if(!codePhoneField.getText().toString().equals(UserPrefs.getCodePhone(activityContext))) return true;
        if(!phoneField.getText().toString().equals(UserPrefs.getPhone(activityContext))) return true;
        if(!emailField.getText().toString().equals(UserPrefs.getEmailOrEmpty(activityContext))) return true;
        if(!rewardsNumberField.getText().toString().equals(UserPrefs.getRewardsNumber(activityContext))) return true;
        if(!zipCodeField.getText().toString().equals(UserPrefs.getZipcode(activityContext))) return true;

        if(location != initialLocation) return true;

        return false;
    }


    @Override
    public void onBackPressed() {
        // The first two branches finish with results 8 and 7 without looking at unsaved edits;
        // only otherwise is the save dialog offered.
        if (WelcomeActivity.loggingIn) {
            setResult(8);
            finish();
        } else if (hideNavigationBar) {
            setResult(7);
            finish();
        } else if (hasUnsavedChanges()) {
            new AlertDialog.Builder(activityContext)
                    .setMessage(getString(R.string.profileExitNoSave))
                    .setTitle(getString(R.string.profileExitNoSaveTitle))
                    .setPositiveButton(R.string.action_save, new ProfileSaveClickListener(this))
                    .setNegativeButton(R.string.action_dont_save, new ProfileExitListener(this))
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * True only on the first creation after the showMainTutorial pref was unset or true; it hides
     * the navigation bar and keeps the save menu item from finishing.
     */
    public boolean showTutorial = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateTitle();

        setContentView(R.layout.profile_activity);

        getWindow().setBackgroundDrawable(null);

        getResources().getStringArray(R.array.contact_pref);

        FacebookSdk.sdkInitialize(getApplicationContext());
        // This has to exist before it is passed to the login button below, and onActivityResult
        // hands every result to it.
        callbackManager = CallbackManager.Factory.create();

        firstNameField = (EditText)findViewById(R.id.proMailFirstName);
        lastNameField = (EditText)findViewById(R.id.proMailLastName);
        phoneField = (EditText)findViewById(R.id.proMailPhone);
        codePhoneField = (EditText)findViewById(R.id.proCodePhone);
        outsideUsCheckBox = (CheckBox)findViewById(R.id.proMailAreYouOutsideUS);
        emailField = (EditText)findViewById(R.id.proMailEmail);
        rewardsNumberField = (EditText)findViewById(R.id.proMailRewardsNumber);
        rewardsSection = (LinearLayout) findViewById(R.id.proMailRewardsSection);
        rewardsIcon = (ImageView)findViewById(R.id.proMailRewardsIcon);
        zipCodeField = (EditText)findViewById(R.id.proMailZipCode);
        locationSpinner = (Spinner)findViewById(R.id.proIdentityLocationSpinner);
        facebookLoadButton = (Button)findViewById(R.id.btnLoadFromFacebook);
        facebookLoginButton = (LoginButton)findViewById(R.id.proIdentityFacebookLogin);
        nextButton = (Button)findViewById(R.id.btnNext);
        findYouButton = (Button)findViewById(R.id.btnLetsFindYou);
        privacyButton = (Button)findViewById(R.id.btnViewPrivacy);

        profileLoader = new SettingDao(this);
        try {
            savedProfile = profileLoader.getSetting();
            if (savedProfile != null) {
                if (savedProfile.guest) {
                    findYouButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Ignored; the button stays hidden.
        }

        // populateFields must run before the needsSave check below, because it is what sets
        // needsSave for a new profile.
        populateFields();

        List<AboutUsContent> listData = AppSettings.getLocations(activityContext);
        int location = AppSettings.getPreferredLocation(activityContext);
        // A stored index past the list end falls back to the first entry, e.g. index 5 with 3
        // locations selects index 0; a new profile then uses the default index instead.
        if (location >= listData.size()) {
            location = 0;
        }
        if (needsSave) {
            location = AppSettings.getDefaultLocationIndex(activityContext);
        }

        ArrayAdapter<AboutUsContent> adapter = new ArrayAdapter(
                this, R.layout.pro_settings_identity_spinner_item, listData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(adapter);

        locationSpinner.setSelection(location);

        locationSpinner.setOnItemSelectedListener(new LocationSelectedListener(this));

        // Creating adapter for spinner
        ArrayAdapter<CharSequence> contactPreferenceAdapter = ArrayAdapter.createFromResource(this,
                R.array.contact_pref, R.layout.pro_settings_identity_spinner_item);
        contactPreferenceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The rewards_program feature hides the whole rewards section and the zip code; otherwise
        // rewards_barcode_scanner hides only the scan icon; ncompasstrac hides the zip code on its
        // own.
        if (ActivityHelper.isFeatureEnabled(activityContext, "rewards_program")) {
            rewardsSection.setVisibility(View.GONE);
            zipCodeField.setVisibility(View.GONE);
        } else if (ActivityHelper.isFeatureEnabled(activityContext, "rewards_barcode_scanner")) {
            rewardsIcon.setVisibility(View.GONE);
        }
        if (ActivityHelper.isFeatureEnabled(activityContext, "ncompasstrac")) {
            zipCodeField.setVisibility(View.GONE);
        }

        rewardsIcon.setOnClickListener(new ProfileScanClickListener(this));
        privacyButton.setOnClickListener(new ProfilePrivacyPolicyClickListener(this));

        // Login asks only for the email permission, uses the web flow, and reports through
        // callbackManager to ProfileCallbacks.
        facebookLoginButton.setPermissions(Collections.singletonList("email"));
        facebookLoginButton.setLoginBehavior(LoginBehavior.WEB_ONLY);
        facebookLoginButton.registerCallback(callbackManager, new ProfileCallbacks(this));
        facebookLoadButton.setOnClickListener(new ProfileFacebookClickListener(this));
        nextButton.setOnClickListener(new ProfileNextClickListener(this));
        findYouButton.setOnClickListener(new ProfileFindYouClickListener(this));

        outsideUsCheckBox.setOnCheckedChangeListener(new OutsideUsCheckedListener(this));

        // First-run tutorial flag
        UserPrefs.prefs = this.getSharedPreferences(
                "UserData", Context.MODE_PRIVATE);
        // The flag is written false at once, so the tutorial state applies only to this first
        // creation.
        if (
                Boolean.valueOf(UserPrefs.prefs.getBoolean(
                        "showMainTutorial", true))
                ) {
            showTutorial = true;
            UserPrefs.saveBoolean(activityContext,"showMainTutorial",false);
        }

        //BottomNavView
        BottomNavigationView menuBar = (BottomNavigationView)findViewById(R.id.NavigationBar);
        try {
            // Missing extras throw a NullPointerException, and so does a missing key when the null
            // Boolean is unboxed into the field; both fall back to false.
            hideNavigationBar = (Boolean)getIntent().getExtras().get("HIDE_NAVIGATION_BAR");
        } catch (Exception e) {
            hideNavigationBar = false;
        }
        try {
            // Same fallback for the static flag that CustomScreenFragment reads.
            CustomScreenFragment.finishOnResult = (Boolean) getIntent().getExtras().get("INTERNAL_SCREEN");
        } catch (Exception e) {
            CustomScreenFragment.finishOnResult = false;
        }
        // Either the tutorial or the HIDE_NAVIGATION_BAR extra hides the bar; the
        // non-short-circuit operator evaluates both sides.
        if (showTutorial | hideNavigationBar) {
            menuBar.setVisibility(View.GONE);
        } else{
            ActivityHelper.setupBottomNavigation(this, menuBar);
        }

    }

    /**
     * When true, back presses finish with result 7 and the save menu item always finishes.
     */
    public boolean hideNavigationBar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.identity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_identity_save) {
            AnalyticsTracker.trackEvent(activityContext, screenName, eventName, "button_press", "save", "");
            if (validateAndSave()) {
                // Finishes when not in the tutorial, or whenever the navigation bar is hidden;
                // validateAndSave may already have finished or started the next screen by then.
                if (!showTutorial | hideNavigationBar) {
                    finish();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The title becomes "Edit Profile" once a non-empty email is stored, otherwise "Register
     * Profile".
     */
    public final void updateTitle()
    {
        String email = UserPrefs.getEmailOrEmpty(this);

        String title = "Register Profile";
        if (email != null && !email.isEmpty()) {
            title = "Edit Profile";
        }

        ActivityHelper.setupActionBar(this, false, title);
    }

    /**
     * Checks run in order and the first failure shows an alert and returns false; after that it
     * decides needsSave, writes prefs if needed, routes on intent extras and returns true on every
     * remaining path.
     */
    public final boolean validateAndSave() {

        if (StringUtils.textLength(firstNameField) == 0)
        {
            showBlankFieldError(R.string.blank_name);
            return false;
        }

        if (StringUtils.textLength(lastNameField) == 0)
        {
            showBlankFieldError(R.string.blank_name);
            return false;
        }

        // Either a phone or an email satisfies this check; both blank fails.
        if (StringUtils.textLength(phoneField) == 0 && StringUtils.textLength(emailField) == 0)
        {
            showBlankFieldError(R.string.blank_email_or_phone);
            return false;
        }

        // The email is checked against Patterns.EMAIL_ADDRESS only when one was entered.
        if(StringUtils.textLength(emailField) > 0)
        {
            String emailEntered = emailField.getText().toString();
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            boolean validEmailEntered = emailEntered != null ? emailPattern.matcher(emailEntered).matches() : false;

            if(!validEmailEntered)
            {
                showBlankFieldError(R.string.emailInvalid);
                return false;
            }
        }

        // With a stored profile, needsSave is recomputed: false only when lastNumber is non-empty
        // and equals code plus phone, e.g. code "1" and phone "5550100" give "15550100". Without
        // one, needsSave keeps the value populateFields set.
        savedProfile = profileLoader.getSetting();
        if (savedProfile != null)
        {
            String formattedPhone = codePhoneField.getText().toString() + phoneField.getText().toString();

            String phone = savedProfile.lastNumber;
            if ((phone != null && !phone.isEmpty()) && formattedPhone.equals(savedProfile.lastNumber))
            {
                needsSave = false;
            }
            else
            {
                needsSave = true;
            }
        }


        if(needsSave || hasUnsavedChanges())
        {
            UserPrefs.saveString(activityContext,"firstName", firstNameField.getText().toString());
            UserPrefs.saveString(activityContext,"lastName", lastNameField.getText().toString());

            // An empty code is stored as "1", which populateFields treats as a US number and
            // leaves the outside-US box unchecked.
            if(StringUtils.textLength(codePhoneField) == 0) {
                UserPrefs.saveString(activityContext, "code_phone", "1");
            }
            else {
                UserPrefs.saveString(activityContext, "code_phone", codePhoneField.getText().toString());
            }
            UserPrefs.saveString(activityContext,"phone", phoneField.getText().toString());
            UserPrefs.saveString(activityContext,"email", emailField.getText().toString());
            UserPrefs.saveString(activityContext,"rewards_number", rewardsNumberField.getText().toString());
            UserPrefs.saveString(activityContext,"zipcode", zipCodeField.getText().toString());

            // Load the location list if it is not cached yet
            Context context = activityContext;
            int selectedLocation = initialLocation;
            List locations = AppSettings.locations;
            // The cached list is filled before indexing; the id at initialLocation is parsed as an
            // int, so a non-numeric id throws NumberFormatException and an index past the end
            // throws as well.
            if (locations == null || locations.isEmpty()) {
                AppSettings.locations = AppConfig.loadLocations(context);
            }
            UserPrefs.saveInt(context,"prefferedLocation", Integer.parseInt(((AboutUsContent) AppSettings.locations.get(selectedLocation)).id));

            // Started only after every pref above is written; the success event is logged right
            // after the task is started.
            new ProfileSaveTask(this, null).execute();

            AnalyticsTracker.trackEvent(activityContext, screenName, eventName, "action_result", "profile_" + actionType + "_succeeded", "");
        }

        // The first matching branch wins: settings (outside the tutorial) returns RESULT_OK; any
        // other typeOfMessage, including settings during the tutorial, opens MailActivity; then
        // PelriTix, drop-off, custom form, new-profile login, hidden navigation bar, and finally a
        // plain finish.
        if(this.getIntent().getStringExtra("typeOfMessage") != null && this.getIntent().getStringExtra("typeOfMessage").equalsIgnoreCase("settings") && !showTutorial)
        {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        else if(this.getIntent().getStringExtra("typeOfMessage") != null)
        {
            // The three branches copy different extras: test_drive and credit_form set fixed
            // titles, and any other type copies its title, deptId and offerLogixDeal.
            Intent newMessage = new Intent(this, MailActivity.class);
            if(this.getIntent().getStringExtra("typeOfMessage").equals("test_drive"))
            {
                newMessage.putExtra("typeOfMessage", "test_drive");
                newMessage.putExtra("deptId", this.getIntent().getStringExtra("deptId"));
                newMessage.putExtra("isMainDept", this.getIntent().getBooleanExtra("isMainDept", false));
                newMessage.putExtra("actionBarTitle", "Test Drive");
                newMessage.putExtra("nChosenVehicle", (Parcelable) this.getIntent().getParcelableExtra("nChosenVehicle"));

            }
            else if(this.getIntent().getStringExtra("typeOfMessage").equals("credit_form"))
            {
                newMessage.putExtra("typeOfMessage", "credit_form");
                newMessage.putExtra("isMainDept", true);
                newMessage.putExtra("nChosenVehicle", (Parcelable) this.getIntent().getParcelableExtra("nChosenVehicle"));
                newMessage.putExtra("actionBarTitle", "Finance Request");
            }
            else
            {
                newMessage.putExtra("typeOfMessage", this.getIntent().getStringExtra("typeOfMessage"));
                newMessage.putExtra("actionBarTitle", this.getIntent().getStringExtra("actionBarTitle"));
                newMessage.putExtra("deptId", this.getIntent().getStringExtra("deptId"));
                newMessage.putExtra("isMainDept", this.getIntent().getBooleanExtra("isMainDept", true));
                newMessage.putExtra("offerLogixDeal", (Parcelable) this.getIntent().getParcelableExtra("offerLogixDeal"));

                // A NullPointerException while reading the vehicle extra is replaced by a new
                // empty Inventory.
                Inventory vehicle;
                try {
                    vehicle = this.getIntent().getParcelableExtra("nChosenVehicle");
                }
                catch(NullPointerException nP)
                {
                    //Something went wrong - lets just send some default data
                    vehicle = new Inventory();
                }


                newMessage.putExtra("nChosenVehicle", vehicle);
			}
			// The mail intent becomes this activity's result only when a save was needed; this
			// branch does not finish, so the activity stays underneath MailActivity.
			if (needsSave) {
				setResult(RESULT_OK, newMessage);
			}

            startActivityForResult(newMessage, 0);
        }
        else if(this.getIntent().getBooleanExtra("fromPelriTix", false))
        {
            // PelriTix scheduling starts at its first step and this screen stays open.
            startActivityForResult(new Intent(this, SchedulePelriTixStep1.class), 0);
        }
        else if(this.getIntent().getBooleanExtra("fromDropOffButton", false))
        {
            Intent i = new Intent(this, ActionBarTabs.class);
            // Opens tab 3 with the drop-off view requested.
            i.putExtra("tab", 3);
            i.putExtra("loadDropOff", true);
            startActivity(i);
        }
        else if (this.getIntent().getStringExtra("CUSTOM_FORM_ID") != null && !this.getIntent().getStringExtra("CUSTOM_FORM_ID").isEmpty())
        {
            Intent intent = new Intent();
            // The custom form id is echoed back so the caller knows which form the profile was
            // completed for.
            intent.putExtra("CUSTOM_FORM_ID", this.getIntent().getStringExtra("CUSTOM_FORM_ID"));
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (needsSave) {
            // A new profile with no other destination opens the log-in-now screen and finishes at
            // once, so this activity does not receive that request-3 result.
            Intent intent = new Intent(this, CustomScreenActivity.class);
            intent.putExtra(CustomScreenActivity.screenExtraKey, "log-in-now");
            startActivityForResult(intent, 3);
            finish();
        } else if (hideNavigationBar) {
            // Goes through onBackPressed, which finishes with result 7, or 8 when
            // WelcomeActivity.loggingIn is set.
            onBackPressed();
		} else {
			finish();
		}
        return true;
    }

    /**
     * Opens the vehicle database and sends each stored vehicle through DealerApiClient, one call
     * per vehicle; an empty table sends nothing.
     */
    public final void syncVehicles()
    {
        DealerApiClient m = new DealerApiClient(this);
        VehicleDataSource vehicleDataSource = new VehicleDataSource(this);

        vehicleDataSource.openDatabase();

        ArrayList<Vehicle> vehicles = (ArrayList<Vehicle>) vehicleDataSource.getAllVehicles();

        for(Vehicle v : vehicles)
        {
            m.sendVehicle(v, this);
        }
    }


    public final void showLoginScreen() {
        // Setting the static flag makes a later back press here finish with result 8 instead of
        // checking for unsaved edits.
        WelcomeActivity.loggingIn = true;
        Intent intent = new Intent(this, CustomScreenActivity.class);
        intent.putExtra(CustomScreenActivity.screenExtraKey, "log-in");
        startActivityForResult(intent, 3);
    }

    public final void populateFields()
    {
        firstNameField.setText(UserPrefs.getFirstName(activityContext));
        lastNameField.setText(UserPrefs.getLastName(activityContext));
        phoneField.setText(UserPrefs.getPhone(activityContext));
        String phoneCode = UserPrefs.getCodePhone(activityContext);
        // A stored code other than "" or "1" means the number was saved from outside the US, so
        // the checkbox is ticked and the code field shown.
        if (!phoneCode.isEmpty())
        {
            if (!phoneCode.equals("1")) {
                // then it was saved with the outside US check box checked.
                outsideUsCheckBox.setChecked(true);
                codePhoneField.setVisibility(View.VISIBLE);
            }
        }
        codePhoneField.setText(phoneCode);
        emailField.setText(UserPrefs.getEmailOrEmpty(activityContext));

        rewardsNumberField.setText(UserPrefs.getRewardsNumber(activityContext));
        zipCodeField.setText(UserPrefs.getZipcode(activityContext));

        String hint = AppSettings.getInstance(activityContext).rewardsHint;
        if (hint != null && hint.length() > 0) {
            // A non-empty rewards hint is shown in italics through Html.fromHtml.
            rewardsNumberField.setHint(Html.fromHtml("<i>" + hint + "</i>"));
        }

        screenName = "Profile";

        // A last name of "empty" or "", or a customer id of "false" or "", counts as a new
        // profile: needsSave becomes true and events use create_profile/creation; anything else
        // uses edit_profile/edit.
        if (UserPrefs.getLastName(activityContext).equalsIgnoreCase("empty") || UserPrefs.getLastName(activityContext).equalsIgnoreCase("")
                || UserPrefs.getCustomerId(activityContext).equals("false") || UserPrefs.getCustomerId(activityContext).equals(""))
        {
            // Create new profile
            needsSave = true;
            eventName = "create_profile";
            actionType = "creation";
            AnalyticsTracker.trackScreen(activityContext, "Create Profile");
            AppEventsLogger.newLogger(activityContext).logEvent("Create Profile", null);

        }
        else
        {
            // Edit existing profile
            eventName = "edit_profile";
            actionType = "edit";
            AnalyticsTracker.trackScreen(activityContext, "Edit Profile");
            AppEventsLogger.newLogger(activityContext).logEvent("Edit Profile", null);

        }

    }

    /**
     * Lets the static exitWithoutSaving reach the base back behaviour, skipping this class's
     * override.
     */
    private void superOnBackPressed()
    {
        super.onBackPressed();
    }


}
