/*
 * Hosts one screen that collects and posts the user's form submissions to the dealer, for message
 * types such as feedback, quotes, vehicle questions, service and estimate bookings, part orders,
 * express pickup, test drives, referrals and two kinds of credit application. onCreate reads the
 * message type from the launching intent and checks for a stored first name. If there is none (and
 * the type is not simple_credit_form), it forwards to the profile screen. Otherwise it builds the
 * spinners and hides or shows layout rows per type. The send menu item validates the visible
 * fields and calls submitForm, which starts MailSendTask. buildRequestParams reads the widgets and
 * the stored prefs into an ordered form map and posts it. The address, date/time, vehicle and
 * profile pickers report back through onActivityResult, which updates the fields that
 * buildRequestParams later reads.
 */
package com.valvivex.dealerapp.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import app.net.ServerUrls;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.BottomNavigationViewBehavior;
import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.HttpRequest;
import app.net.UserPrefs;
import app.net.AppConfig;
import app.storage.VehicleDataSource;
import app.net.helper.ContactList;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.data.model.AboutUsContent;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.core.dealer.pro.ui.VehicleRequiredClickListener;
import app.core.dealer.pro.ui.BirthDateClickListener;
import app.core.dealer.pro.ui.BusinessAddressClickListener;
import app.dealer.ui.ServiceAdvisorClickListener;
import app.dealer.ui.ShowMoreFieldsClickListener;
import app.dealer.ui.MailPrivacyPolicyClickListener;
import app.dealer.ui.DatePickerFragment;
import app.dealer.ui.MailImageLoadTask;
import app.dealer.ui.MailVehicleSelectedListener;
import app.dealer.ui.MailSendTask;
import app.dealer.ui.MailCancelListener;
import app.dealer.ui.MailSpinnerListener;
import app.dealer.ui.MailDialogCancelListener;
import app.dealer.ui.SelectLocationClickListener;
import app.dealer.ui.ShowDialogClickListener;
import app.dealer.ui.RecipientItemClickListener;
import app.core.dealer.pro.ui.CreateIdentityClickListener;
import app.core.dealer.pro.ui.CreateVehicleClickListener;
import app.core.dealer.pro.ui.SendToDealerClickListener;
import app.core.dealer.pro.ui.SaveHistoryClickListener;
import com.facebook.appevents.AppEventsLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Every view and form value is a public field, because the listener and task classes built here
 * are handed this activity and read or change these fields directly rather than receiving copies.
 */
public class MailActivity extends AppCompatActivity {
	/**
	 * A new data source is built on each loadVehicles call. It is opened and released inside that
	 * call, so it is not kept open between loads.
	 */
	public VehicleDataSource vehicleStore;
	/**
	 * Stays null until a load succeeds. Its order must match the vehicleSpinner entries, because
	 * addVehicleDetails indexes this list by the spinner's selected position.
	 */
	public ArrayList vehicles = null;

	/**
	 * buildRequestParams indexes this array with the stored contact preference, so that value has
	 * to be 0, 1 or 2.
	 */
	public String[] contactMethods = {"Phone", "Email", "Test"};
	/**
	 * Each option array below is built in onCreate with a blank entry at index 0, and
	 * buildRequestParams reads the chosen text by spinner position. An array and its adapter must
	 * therefore keep the same order, or the wrong label is sent.
	 */
	public String[] residenceTypes;
	public String[] yesNoOptions;
	public String[] loanTerms;
	public String[] tradeInStatuses;
	/**
	 * Loaded from a string-array resource. The simple credit form validation treats position 0 as
	 * "nothing chosen", so the resource's first entry stands for no selection.
	 */
	public String[] states;
	/**
	 * Filled as a side effect of getServiceTypes with the comma-split pieces of the contact list's
	 * service types.
	 */
	public String[] services;

	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate. Its value
	 * selects the row layout, the validation path, the form fields sent and the back-navigation
	 * tab.
	 */
	public static String typeOfMessage;
	/**
	 * When true, the service selector button gets no click listener, the service row stays hidden
	 * for scheduled service, and no department_id is sent.
	 */
	public boolean isMainDept;
    /**
     * Analytics label set by the type branch in onCreate. It stays null for a type that matches
     * none of the branches.
     */
    public String formType;
    public String formCategory;

	/**
	 * Static flags shared across instances. onCreate resets all three to false so a previous
	 * screen's picker state does not carry over.
	 */
	public static boolean datePicked;
	public static boolean timePickerShown;
	public static boolean timeAppended;

	public static int pickedYear;
	public static int pickedMonth;
	public static int pickedDay;
	public static int pickedHour;
	public static int pickedMinute;

	// Message title
	public String actionBarTitle;

	public Button createVehicleButton;
	/**
	 * Static and shared. Its label doubles as state: the literal "Set the Date/Time" means no date
	 * was picked, and a request 42 result replaces it with the formatted date/time that is sent as
	 * requested_datetime.
	 */
	public static Button dateTimeButton;
	/**
	 * Built in onCreate around serviceListView. It is null if onCreate took the profile-redirect
	 * path.
	 */
	public Dialog serviceDialog = null;
	public Calendar calendar;

	public Spinner vehicleSpinner;
	public Spinner resTypeSpinner;
    public Spinner loanTermSpinner;
    public Spinner coApplicantSpinner;
    public Spinner tradeInSpinner;
    public Spinner tradeInStatusSpinner;
    public Spinner stateSpinner;
    public Button serviceSelectorButton;
	public Button locationButton;
	public ListView serviceListView;
    public Button serviceAdvisorButton;
    public Button createIdentityButton;
    public Button birthDateButton;
    public Button addressButton;
    public Button businessAddressButton;
    public TextView privacyPolicyText;
    public TextView moreFieldsText;

	public LinearLayout moreFieldsLayout;
	/**
	 * Reset to false in onCreate. The credit_form branch reads it before deciding to hide the
	 * extended credit rows.
	 */
	public boolean fieldsHidden;

	// Message form Edit Text
	public EditText streetAddressEdit;
	/**
	 * The home-address parts start empty and are replaced by the request 100 result from
	 * AddressActivity. buildRequestParams joins them into home_address, skipping any part that is
	 * empty.
	 */
	public String address ="";
	public EditText cityEdit;
	public String city ="";
	public String state ="";
	public EditText zipCodeEdit;
	public String zip ="";
	public EditText yearEdit;
	public EditText makeEdit;
	public EditText modelEdit;
	public EditText damageEdit;
	public EditText partEdit;
	public EditText serviceEdit;
	public EditText commentsEdit;

    // Identity fields
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public EditText emailEdit;
    public EditText phoneEdit;

    // credit form fields
    public EditText monthsAtResEdit;
    public EditText downPaymentEdit;
    public EditText employerEdit;
    public EditText occupationEdit;
    public EditText timeOnJobYearsEdit;
    public EditText timeOnJobMonthsEdit;
    public EditText otherIncomeSourceEdit;

	// referral code form fields
	public EditText salesRepEdit;

    public EditText yearsAtResEdit;
	/**
	 * The business-address parts are filled by the request 101 result and joined into
	 * business_address the same way as the home address.
	 */
	public String businessAddress ="";
	public String businessCity ="";
	public String businessState ="";
	public String businessZip ="";

	public TextView resMonthlyPaymentSymbol;
    public EditText resMonthlyPaymentEdit;
    public TextView downPaymentSymbol;
    public EditText desiredPaymentEdit;
    public TextView desiredPaymentSymbol;
    public EditText tradeInAmountEdit;
    public TextView tradeInAmountSymbol;
    public TextView monthlySalarySymbol;
    public EditText monthlySalaryEdit;
    public EditText businessPhoneEdit;
    public EditText otherIncomeAmtEdit;
    public TextView otherIncomeAmtSymbol;

	// Layouts Content
	public RelativeLayout identityLayout;
	public RelativeLayout vehicleLayout;
	public RelativeLayout serviceLayout;
	public RelativeLayout locationLayout;
	public RelativeLayout yearLayout;
	public RelativeLayout makeLayout;
	public RelativeLayout modelLayout;
	public RelativeLayout partLayout;
	public RelativeLayout damageLayout;
	public RelativeLayout commentsLayout;
	public RelativeLayout serviceAdvisorLayout;
	public RelativeLayout dateTimeLayout;
	public RelativeLayout sendingLayout;
	public RelativeLayout resTypeLayout;
	public RelativeLayout yearsAtResLayout;
	public RelativeLayout addressLayout;
	public RelativeLayout firstNameLayout;
	public RelativeLayout lastNameLayout;
	public RelativeLayout userEmailLayout;
	public RelativeLayout userPhoneLayout;
	public RelativeLayout birthDateLayout;
	public RelativeLayout resMonthlyPaymentLayout;
	public RelativeLayout loanTermLayout;
	public RelativeLayout desiredPaymentLayout;
	public RelativeLayout downPaymentLayout;
	public RelativeLayout coApplicantLayout;
	public RelativeLayout tradeInLayout;
	public RelativeLayout tradeInStatusLayout;
	public RelativeLayout tradeInAmountLayout;
	public RelativeLayout employerLayout;
	public RelativeLayout occupationLayout;
	public RelativeLayout monthlySalaryLayout;
	public RelativeLayout timeOnJobLayout;
	public RelativeLayout businessPhoneLayout;
	public RelativeLayout businessAddressLayout;
	public RelativeLayout otherIncomeSourceLayout;
	public RelativeLayout otherIncomeAmtLayout;
	public RelativeLayout applicantInfoLayout;
	public RelativeLayout loanInfoLayout;
	public RelativeLayout employerInfoLayout;
	public RelativeLayout salesRepLayout;
	public RelativeLayout streetAddressLayoutOther;
	public RelativeLayout cityLayout;
	public RelativeLayout stateLayout;
	public RelativeLayout zipCodeLayout;
    public ImageView messageImage;

	/**
	 * Set to this activity in onCreate and used as the Context for every pref, settings and dialog
	 * call.
	 */
	public Context context;

	/**
	 * Static entry point that lets code holding an activity reference run the blocking online
	 * check. It performs network I/O on the calling thread.
	 */
	public static boolean checkServerOnline(MailActivity activity) {
		return activity.isServerOnline();
	}

	/**
	 * Static entry point that starts the business-address picker with request code 101 for the
	 * given activity.
	 */
	public static void showBusinessAddressPicker(MailActivity activity) {
		activity.openBusinessAddressPicker();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All view lookups and branches below rely on the intent extras typeOfMessage, isMainDept
		// and actionBarTitle, and some types also need nChosenVehicle.
		super.onCreate(savedInstanceState);
		context = this;
        fieldsHidden = false;
        // The picker flags are static, so each new screen clears them before any picker can run.
        datePicked = timePickerShown = timeAppended = false;

		// grab the type of message that will be sent
		typeOfMessage = getIntent().getStringExtra("typeOfMessage");
        // typeOfMessage must be present in the intent: the analytics block just below calls
        // equalsIgnoreCase on it with no null check.
        isMainDept = getIntent().getBooleanExtra("isMainDept", false);

        // grab title for action bar
		actionBarTitle = getIntent().getStringExtra("actionBarTitle");

        // Analytics
        if (typeOfMessage.equalsIgnoreCase("credit_form")) {
            // The two credit forms get fixed screen and event names. Every other type is logged as
            // its title-cased type string plus " Form", with the same name sent to both analytics
            // and the app-events logger.
            AnalyticsTracker.trackScreen(this.context, "Credit Form");
			AppEventsLogger.newLogger(this).logEvent("Credit Form", null);
        } else if (typeOfMessage.equalsIgnoreCase("simple_credit_form")) {
			AnalyticsTracker.trackScreen(this.context, "Simple Credit Form");
			AppEventsLogger.newLogger(this).logEvent("Simple Credit Form", null);
        } else {
            AnalyticsTracker.trackScreen(this.context, AppUtils.toTitleCase(typeOfMessage) + " Form");
			AppEventsLogger.newLogger(this).logEvent(AppUtils.toTitleCase(typeOfMessage) + " Form", null);
        }

		// The layout has to be inflated before any findViewById below, or each lookup returns null
		// and the later casts and setters fail.
		setContentView(R.layout.pro_mail_activity);
        this.identityLayout = (RelativeLayout)findViewById(R.id.messageIdentityLayout);
		this.firstNameLayout = (RelativeLayout)findViewById(R.id.messageFirstNameLayout);
		this.lastNameLayout = (RelativeLayout)findViewById(R.id.messageLastNameLayout);
		this.userEmailLayout = (RelativeLayout)findViewById(R.id.messageUserEmailLayout);
		this.userPhoneLayout = (RelativeLayout)findViewById(R.id.messageUserPhoneLayout);

		this.vehicleLayout = (RelativeLayout)findViewById(R.id.messageVehicleLayout);
		this.dateTimeLayout = (RelativeLayout)findViewById(R.id.messageDateTimeLayout);
		this.serviceAdvisorLayout = (RelativeLayout)findViewById(R.id.messageServiceAdvisorLayout);
		this.serviceLayout = (RelativeLayout)findViewById(R.id.messageServiceLayout);
		this.locationLayout = (RelativeLayout)findViewById(R.id.messageLocationLayout);
		this.yearLayout = (RelativeLayout)findViewById(R.id.messageYearLayout);
		this.makeLayout = (RelativeLayout)findViewById(R.id.messageMakeLayout);
		this.modelLayout = (RelativeLayout)findViewById(R.id.messageModelLayout);
		this.partLayout = (RelativeLayout)findViewById(R.id.messagePartLayout);
		this.commentsLayout = (RelativeLayout)findViewById(R.id.messageCommentsLayout);
		this.damageLayout = (RelativeLayout)findViewById(R.id.messageDamageLayout);
		this.addressLayout = (RelativeLayout)findViewById(R.id.messageAddressLayout);
		this.birthDateLayout = (RelativeLayout)findViewById(R.id.messageBirthDateLayout);
		this.resTypeLayout = (RelativeLayout)findViewById(R.id.messageResTypeLayout);
		this.yearsAtResLayout = (RelativeLayout)findViewById(R.id.messageYearsAtResLayout);
		this.resMonthlyPaymentLayout = (RelativeLayout)findViewById(R.id.messageResMonthlyPaymentLayout);
		this.loanTermLayout = (RelativeLayout)findViewById(R.id.messageLoanTermLayout);
		this.desiredPaymentLayout = (RelativeLayout)findViewById(R.id.messageDesiredPaymentLayout);
		this.downPaymentLayout = (RelativeLayout)findViewById(R.id.messageDownPaymentLayout);
		this.coApplicantLayout = (RelativeLayout)findViewById(R.id.messageCoApplicantLayout);
        this.tradeInLayout = (RelativeLayout)findViewById(R.id.messageTradeInLayout);
        this.tradeInStatusLayout = (RelativeLayout)findViewById(R.id.messageTradeInStatusLayout);
        this.tradeInAmountLayout = (RelativeLayout)findViewById(R.id.messageTradeInAmountLayout);
        this.employerLayout = (RelativeLayout)findViewById(R.id.messageEmployerLayout);
        this.occupationLayout = (RelativeLayout)findViewById(R.id.messageOccupationLayout);
        this.monthlySalaryLayout = (RelativeLayout)findViewById(R.id.messageMonthlySalaryLayout);
        this.timeOnJobLayout = (RelativeLayout)findViewById(R.id.messageTimeOnJobLayout);
        this.businessPhoneLayout = (RelativeLayout)findViewById(R.id.messageBusinessPhoneLayout);
        this.businessAddressLayout = (RelativeLayout)findViewById(R.id.messageBusinessAddressLayout);
        this.otherIncomeSourceLayout = (RelativeLayout)findViewById(R.id.messageOtherIncomeSourceLayout);
        this.otherIncomeAmtLayout = (RelativeLayout)findViewById(R.id.messageOtherIncomeAmtLayout);
        this.applicantInfoLayout = (RelativeLayout)findViewById(R.id.messageApplicantInfoLayout);
        this.loanInfoLayout = (RelativeLayout)findViewById(R.id.messageLoanInfoLayout);
        this.employerInfoLayout = (RelativeLayout)findViewById(R.id.messageEmployerInfoLayout);
        this.moreFieldsLayout = (LinearLayout)findViewById(R.id.messageMoreFieldsLayout);
		this.salesRepLayout = (RelativeLayout)findViewById(R.id.messageSalesRepLayout);
        this.streetAddressLayoutOther = (RelativeLayout)findViewById(R.id.messageStreetAddressLayout);
        this.cityLayout = (RelativeLayout)findViewById(R.id.messageCityLayout);
        this.stateLayout = (RelativeLayout)findViewById(R.id.messageStateLayout);
        this.zipCodeLayout = (RelativeLayout)findViewById(R.id.messageZipCodeLayout);
		this.sendingLayout = (RelativeLayout)findViewById(R.id.proMailSendingImage);
        this.messageImage = (ImageView)findViewById(R.id.messageImage);

		this.firstNameEdit = (EditText)findViewById(R.id.messageFirstNameEditText);
		this.lastNameEdit = (EditText)findViewById(R.id.messageLastNameEditText);
		this.emailEdit = (EditText)findViewById(R.id.messageUserEmailEditText);
		this.phoneEdit = (EditText)findViewById(R.id.messageUserPhoneEditText);

		this.yearEdit = (EditText)findViewById(R.id.messageYearEditText);
		this.makeEdit = (EditText)findViewById(R.id.messageMakeEditText);
		this.modelEdit = (EditText)findViewById(R.id.messageModelEditText);
		this.partEdit = (EditText)findViewById(R.id.messagePartEditText);
		this.damageEdit = (EditText)findViewById(R.id.messageDamageEditText);
		this.commentsEdit = (EditText)findViewById(R.id.messageCommentsEditText);
		this.serviceEdit = (EditText)findViewById(R.id.messageServiceEditText);
        this.yearsAtResEdit = (EditText)findViewById(R.id.messageYearsAtResEditText);
        this.monthlySalaryEdit = (EditText)findViewById(R.id.messageMonthlySalaryEditText);
        this.tradeInAmountEdit = (EditText)findViewById(R.id.messageTradeInAmountEditText);
        this.monthsAtResEdit = (EditText)findViewById(R.id.messageMonthsAtResEditText);
        this.streetAddressEdit = (EditText)findViewById(R.id.messageStreetAddressEditText);
        this.cityEdit = (EditText)findViewById(R.id.messageCityEditText);
        this.zipCodeEdit = (EditText)findViewById(R.id.messageZipCodeEditText);
        this.resMonthlyPaymentEdit = (EditText)findViewById(R.id.messageResMonthlyPaymentEditText);
        this.downPaymentEdit = (EditText)findViewById(R.id.messageDownPaymentEditText);
        this.desiredPaymentEdit = (EditText)findViewById(R.id.messageDesiredPaymentEditText);
        this.employerEdit = (EditText)findViewById(R.id.messageEmployerEditText);
        this.occupationEdit = (EditText)findViewById(R.id.messageOccupationEditText);
        this.timeOnJobYearsEdit = (EditText)findViewById(R.id.messageTimeOnJobYearsEditText);
        this.timeOnJobMonthsEdit = (EditText)findViewById(R.id.messageTimeOnJobMonthsEditText);
        this.businessPhoneEdit = (EditText)findViewById(R.id.messageBusinessPhoneEditText);
        this.otherIncomeSourceEdit = (EditText)findViewById(R.id.messageOtherIncomeSourceEditText);
        this.otherIncomeAmtEdit = (EditText)findViewById(R.id.messageOtherIncomeAmtEditText);
		this.salesRepEdit = (EditText)findViewById(R.id.messageSalesRepEditText);

		this.moreFieldsText = (TextView)findViewById(R.id.messageMoreFieldsText);
        this.resMonthlyPaymentSymbol = (TextView)findViewById(R.id.messageResMonthlyPaymentSymbol);
        this.downPaymentSymbol = (TextView)findViewById(R.id.messageDownPaymentSymbol);
        this.desiredPaymentSymbol = (TextView)findViewById(R.id.messageDesiredPaymentSymbol);
        this.tradeInAmountSymbol = (TextView)findViewById(R.id.messageTradeInAmountSymbol);
        this.monthlySalarySymbol = (TextView)findViewById(R.id.messageMonthlySalarySymbol);
        this.otherIncomeAmtSymbol = (TextView)findViewById(R.id.messageOtherIncomeAmtSymbol);

		this.vehicleSpinner = (Spinner)findViewById(R.id.messageVehicleSpinner);
		this.resTypeSpinner = (Spinner)findViewById(R.id.messageResTypeSpinner);
		this.loanTermSpinner = (Spinner)findViewById(R.id.messageLoanTermSpinner);
		this.coApplicantSpinner = (Spinner)findViewById(R.id.messageCoApplicantSpinner);
		this.tradeInSpinner = (Spinner)findViewById(R.id.messageTradeInSpinner);
		this.tradeInStatusSpinner = (Spinner)findViewById(R.id.messageTradeInStatusSpinner);
		this.stateSpinner = (Spinner) findViewById(R.id.messageStateSpinner);
		this.serviceSelectorButton = (Button)findViewById(R.id.messageServiceSelector);
		this.locationButton = (Button) findViewById(R.id.messageLocationSelectorBtn);
		// Each listener object receives this activity and acts on its public fields. Wiring
		// happens for every type, even for rows that a branch later hides.
		this.locationButton.setOnClickListener(new SelectLocationClickListener(this));
		this.createVehicleButton = (Button)findViewById(R.id.messageCreateVehicleButton);
		dateTimeButton = (Button)findViewById(R.id.messageDateTimeButton);
        this.serviceAdvisorButton = (Button)findViewById(R.id.messageServiceAdvisorButton);
        this.createIdentityButton = (Button)findViewById(R.id.messageCreateIdentityButton);
		this.businessAddressButton = (Button) findViewById(R.id.messageBusinessAddressButton);
		this.createVehicleButton.setOnClickListener(new CreateVehicleClickListener(this));
		this.addressButton = (Button)findViewById(R.id.messageAddressButton);
		this.birthDateButton = (Button)findViewById(R.id.messageBirthDateButton);
        this.birthDateButton.setOnClickListener(new BirthDateClickListener(this));
		this.businessAddressButton.setOnClickListener(new BusinessAddressClickListener(this));
        this.serviceAdvisorButton.setOnClickListener(new ServiceAdvisorClickListener(this));
        this.moreFieldsLayout.setOnClickListener(new ShowMoreFieldsClickListener(this));
        this.privacyPolicyText = (TextView) findViewById(R.id.messageShowPrivacyPolicy);
		// The privacy-policy string resource holds markup, so Html.fromHtml renders it styled
		// instead of showing the raw tags.
		this.privacyPolicyText.setText(Html.fromHtml(getString(R.string.show_privacy_policy)));
        this.privacyPolicyText.setOnClickListener(new MailPrivacyPolicyClickListener(this));

		// One currency symbol, read from app settings, is shown beside all six money inputs, so
		// they always display the same unit.
		String currencySymbol = AppSettings.getInstance(this.context).getCurrencySymbol();
		this.resMonthlyPaymentSymbol.setText(currencySymbol);
		this.downPaymentSymbol.setText(currencySymbol);
		this.desiredPaymentSymbol.setText(currencySymbol);
		this.tradeInAmountSymbol.setText(currencySymbol);
		this.monthlySalarySymbol.setText(currencySymbol);
		this.otherIncomeAmtSymbol.setText(currencySymbol);

        // Builds the form only when the code finds a stored first name, which means the value
        // returned is not the "9999" fallback, or when the type is simple_credit_form, which
        // collects the name itself. Any other case goes to the profile screen in the else branch.
        if(!UserPrefs.getFirstNameOr(this.context, "9999").equals("9999") || this.typeOfMessage.equals("simple_credit_form")) {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(this.actionBarTitle);
            // The toolbar becomes the support action bar so that the home button's
            // android.R.id.home arrives in onOptionsItemSelected.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // The trade-in amount starts dimmed and disabled. Only the listener on the trade-in
            // status spinner, attached below, can change that.
            tradeInAmountLayout.setAlpha(0.6f);
            tradeInAmountEdit.setEnabled(false);

            // Index 0 is a blank entry, so an untouched spinner sends an empty residence_type
            // instead of a default answer.
            residenceTypes = new String[3];
            residenceTypes[0] = "";
            residenceTypes[1] = getString(R.string.own);
            residenceTypes[2] = getString(R.string.rent);
            ArrayAdapter<String> resTypeAdapter = new ArrayAdapter<String>(this, R.layout.shared_spinner_center_view, residenceTypes);
            resTypeAdapter.setDropDownViewResource(R.layout.shared_dropdown_item);
            resTypeSpinner.setAdapter(resTypeAdapter);

            // One adapter backs both the co-applicant and the trade-in spinners. Both read their
            // labels from this array in buildRequestParams.
            yesNoOptions = new String[3];
            yesNoOptions[0] = "";
            yesNoOptions[1] = getString(R.string.yes);
            yesNoOptions[2] = getString(R.string.no);
            ArrayAdapter<String> yesNoAdapter = new ArrayAdapter<String>(this, R.layout.shared_spinner_center_view, yesNoOptions);
            yesNoAdapter.setDropDownViewResource(R.layout.shared_dropdown_item);
            coApplicantSpinner.setAdapter(yesNoAdapter);
            tradeInSpinner.setAdapter(yesNoAdapter);

            // Nine entries: a blank and then 12 through 96 months in steps of 12. For example,
            // position 3 sends "36 " followed by the localized months word as loan_term.
            loanTerms = new String[9];
            loanTerms[0] = "";
            loanTerms[1] = "12 " + getString(R.string.months);
            loanTerms[2] = "24 " + getString(R.string.months);
            loanTerms[3] = "36 " + getString(R.string.months);
            loanTerms[4] = "48 " + getString(R.string.months);
            loanTerms[5] = "60 " + getString(R.string.months);
            loanTerms[6] = "72 " + getString(R.string.months);
            loanTerms[7] = "84 " + getString(R.string.months);
            loanTerms[8] = "96 " + getString(R.string.months);
            ArrayAdapter<String> loanTermsAdapter = new ArrayAdapter<String>(this, R.layout.shared_spinner_center_view, loanTerms);
            loanTermsAdapter.setDropDownViewResource(R.layout.shared_dropdown_item);
            loanTermSpinner.setAdapter(loanTermsAdapter);

            tradeInStatuses = new String[3];
            tradeInStatuses[0] = "";
            tradeInStatuses[1] = getString(R.string.own);
            tradeInStatuses[2] = getString(R.string.owe);
            ArrayAdapter<String> tradeInStatusesAdapter = new ArrayAdapter<String>(this, R.layout.shared_spinner_center_view, tradeInStatuses);
            tradeInStatusesAdapter.setDropDownViewResource(R.layout.shared_dropdown_item);
            tradeInStatusSpinner.setAdapter(tradeInStatusesAdapter);

            this.states = getResources().getStringArray(R.array.states);
            ArrayAdapter<String> statesAdapter = new ArrayAdapter<String>(this, R.layout.shared_spinner_center_view, this.states);
            statesAdapter.setDropDownViewResource(R.layout.shared_dropdown_item);
            stateSpinner.setAdapter(statesAdapter);
            // Only the trade-in status spinner has a selection listener; the other option spinners
            // are read just at send time.
            this.tradeInStatusSpinner.setOnItemSelectedListener(new MailSpinnerListener(this));


            // Choose the service(s)
            serviceListView = new ListView(this.context);
            AlertDialog.Builder serviceBuilder = new AlertDialog.Builder(this.context);
            serviceBuilder.setTitle("Choose Service Type");
            ArrayAdapter<String> serviceAdapter = new ArrayAdapter<String>(context, R.layout.shared_dropdown_item, getServiceTypes());
            serviceListView.setAdapter(serviceAdapter);
            serviceBuilder.setView(serviceListView);
            this.serviceDialog = serviceBuilder.create();
            // For the main department the selector button gets no listener, so tapping it does
            // nothing.
            if(!isMainDept) {
                this.serviceSelectorButton.setOnClickListener(new ShowDialogClickListener(this));
            }
            this.serviceListView.setOnItemClickListener(new RecipientItemClickListener(this));

            //Load vehicles
            loadVehicles();

            // The identity button opens profile creation through its listener. Its label shows the
            // stored name when one exists.
            this.createIdentityButton.setOnClickListener(new CreateIdentityClickListener(this));

            // The "9999" fallback is compared with !=, which tests String reference identity, as
            // onResume does too.
            String userFirstName = UserPrefs.getFirstNameOr(this.context, "9999");
            String userLastName = UserPrefs.getLastNameOr(this.context, "9999");
            if (userFirstName != "9999") {
                this.createIdentityButton.setText(userFirstName + " " + userLastName);
            }

            // The advisor button always starts with the current advisor's name. The express_pickup
            // branch and onResume set it again.
            this.serviceAdvisorButton.setText(AppSettings.getCurrentAdvisor(this.context).name);

            // Every type below hides the rows it does not need. Most types call hideFormFields to
            // remove all identity and credit rows, and some then show a few of them again.
            this.formCategory = "Forms";
            // Feedback keeps only the identity, location (if multi-location) and comments rows.
            if (this.typeOfMessage.equalsIgnoreCase("feedback")) {
                this.formType = "feedback_form";
                showLocationRow();
                this.vehicleLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);
                this.dateTimeLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);
                hideFormFields();
            } else if (this.typeOfMessage.equalsIgnoreCase("quote") || this.typeOfMessage.equalsIgnoreCase("vehicle_question")) {
                // Quote and vehicle question share one layout and differ only in formType and in
                // the prefilled comment.
                if (this.typeOfMessage.equalsIgnoreCase("vehicle_question")) {
                    this.formType = "vehicle_question_form";
                } else if (this.typeOfMessage.equalsIgnoreCase("quote")) {
                    this.formType = "quote_form";
                }
                this.locationLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);
                this.dateTimeLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);

                hideFormFields();

                // This condition repeats the outer one, so the block always runs for these two
                // types.
                if (this.typeOfMessage.equalsIgnoreCase("vehicle_question") || this.typeOfMessage.equalsIgnoreCase("quote")) {
                    // These types need the nChosenVehicle extra: the code below reads vehicle.make
                    // without checking vehicle for null.
                    Inventory vehicle = getIntent().getParcelableExtra("nChosenVehicle");
                    EditText commentEditField = (EditText) findViewById(R.id.messageCommentsEditText);
                    if (this.typeOfMessage.equalsIgnoreCase("vehicle_question")) {
                        // Prefills the question text and moves the cursor to the end, so the user
                        // keeps typing after it.
                        commentEditField.setText(R.string.i_have_a_question_about_this_vehicle);
                        commentEditField.setSelection(commentEditField.getText().length());
                    }

                    // When the chosen vehicle has a make, the garage spinner and create button are
                    // swapped for a fixed "year make model" label, so the message is about that
                    // vehicle and not a garage one.
                    if (vehicle.make != null) {
                        this.vehicleSpinner.setVisibility(View.GONE);
                        this.createVehicleButton.setVisibility(View.GONE);
                        TextView vehicleTextField = (TextView) findViewById(R.id.messageVehicleText);
                        vehicleTextField.setVisibility(View.VISIBLE);
                        vehicleTextField.setText(vehicle.year + " " + vehicle.make + " " + vehicle.model);
                    }
                }
            } else if (this.typeOfMessage.equalsIgnoreCase("referral_form")) {
                // Referral shows the identity rows, reused for the referred person's details, plus
                // the sales rep field.
                this.formType = "referral_form";
                showLocationRow();
                this.vehicleLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);
                this.dateTimeLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);

                // hideFormFields also hides the name, email and phone rows, so it must run before
                // they are made visible again. Reversing the order would leave them hidden.
                hideFormFields();

                // the fields for the first name, last name, email and phone are reused from the credit form
                this.firstNameLayout.setVisibility(View.VISIBLE);
                this.lastNameLayout.setVisibility(View.VISIBLE);
                this.userEmailLayout.setVisibility(View.VISIBLE);
                this.userPhoneLayout.setVisibility(View.VISIBLE);

                this.salesRepLayout.setVisibility(View.VISIBLE);
                // The referral image row is shown only when settings hold a non-empty image URL.
                // MailImageLoadTask then fetches it in the background.
                if(AppSettings.getInstance(context).referralImageUrl != null && !AppSettings.getInstance(context).referralImageUrl.equals("")) {
                    this.messageImage.setVisibility(View.VISIBLE);
                    new MailImageLoadTask(this, null).execute();
                }
			} else if (this.typeOfMessage.equalsIgnoreCase("simple_credit_form")) {
				// Simple credit hides even the identity and comments rows and asks directly for
				// name, email and a postal address, prefilled from the stored prefs where they
				// exist.
				this.formType = "simple_credit_form";
                this.identityLayout.setVisibility(View.GONE);
                this.vehicleLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);
                this.dateTimeLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);
				this.commentsLayout.setVisibility(View.GONE);

				// Called before the address rows are shown again so they stay visible, because
				// hideFormFields would otherwise win.
				hideFormFields();

				this.firstNameLayout.setVisibility(View.VISIBLE);
				this.lastNameLayout.setVisibility(View.VISIBLE);
				this.userEmailLayout.setVisibility(View.VISIBLE);
				this.streetAddressLayoutOther.setVisibility(View.VISIBLE);
				this.cityLayout.setVisibility(View.VISIBLE);
				this.stateLayout.setVisibility(View.VISIBLE);
				this.zipCodeLayout.setVisibility(View.VISIBLE);

				// The "" fallback leaves a field empty when no pref exists. The send-time
				// validation then catches it.
				this.firstNameEdit.setText(UserPrefs.getFirstNameOr(this.context, ""));
				this.lastNameEdit.setText(UserPrefs.getLastNameOr(this.context, ""));
				this.emailEdit.setText(UserPrefs.getEmailOr(this.context, ""));
            }

            // A second, separate chain. The type strings differ, so at most one branch from the
            // two chains runs for any type.
            if (this.typeOfMessage.equalsIgnoreCase("schedule_service")) {
                this.formType = "schedule_service_guide";
                showLocationRow();
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);

                hideFormFields();

                if (!isMainDept) {
                    // The service row is shown again only when the service-types string contains a
                    // comma, which means at least two types to choose from. For example,
                    // "Oil,Tires" shows it and "Oil" does not.
                    if (ContactList.getInstance(this.context).serviceTypes.contains(",")) {
                        this.serviceLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (this.typeOfMessage.equalsIgnoreCase("simple_quote")) {
                // Simple quote leaves the year, make and model text rows visible so the user types
                // a vehicle instead of choosing one from the garage.
                this.formType = "simple_quote_form";
                showLocationRow();
                this.vehicleLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);
                this.dateTimeLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);

                hideFormFields();
            } else if (this.typeOfMessage.equalsIgnoreCase("order_part")) {
                // Order part keeps the part row. showLocationRow can come after hideFormFields
                // because hideFormFields never touches the location row.
                this.formType = "order_part_form";
                this.vehicleLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);
                this.dateTimeLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);

                hideFormFields();
                showLocationRow();
            } else if (this.typeOfMessage.equalsIgnoreCase("schedule_estimate")) {
                // The estimate keeps the vehicle, date/time and damage rows. At send time the
                // vehicle details are added only if the spinner is visible.
                this.formType = "schedule_estimate_form";
                showLocationRow();
                this.serviceLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);

                hideFormFields();
            } else if (this.typeOfMessage.equalsIgnoreCase("express_pickup")) {
                this.formType = "express_pickup_form";
                // With zero or one advisor there is nothing to pick, so the advisor row is hidden.
                // Otherwise the current advisor's name is shown.
                if(AppSettings.getAdvisors(this.context).size() <= 1) {
                    this.serviceAdvisorLayout.setVisibility(View.GONE);
                }
                else {
                    this.serviceAdvisorButton.setText(AppSettings.getCurrentAdvisor(this.context).name);
                }
                showLocationRow();
                this.vehicleLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);

                hideFormFields();
            } else if (this.typeOfMessage.equalsIgnoreCase("credit_form")) {
                // The full credit application hides the identity button row but keeps the name,
                // email and phone fields, prefilled from the stored prefs. The extended fields
                // start hidden until the more-fields row is tapped.
                formType = "credit_form";
                showLocationRow();
                this.identityLayout.setVisibility(View.GONE);
                this.vehicleLayout.setVisibility(View.GONE);
                this.serviceLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);
                this.commentsLayout.setVisibility(View.GONE);
                this.dateTimeLayout.setVisibility(View.GONE);

                this.firstNameEdit.setText(UserPrefs.getFirstNameOr(this.context, ""));
                this.lastNameEdit.setText(UserPrefs.getLastNameOr(this.context, ""));
                this.emailEdit.setText(UserPrefs.getEmailOr(this.context, ""));
                this.phoneEdit.setText(UserPrefs.getPhoneOr(this.context, ""));

                // fieldsHidden was set to false earlier in onCreate, so this always hides the
                // extended credit rows on first display.
                if(!fieldsHidden)
                {
                    hideMoreFields();
                }
            } else if (this.typeOfMessage.equalsIgnoreCase("test_drive")) {
                // Test drive needs the nChosenVehicle extra. Its year, make and model become a
                // fixed label instead of the garage spinner.
                this.formType = "test_drive_form";
                Inventory vehicle = getIntent().getParcelableExtra("nChosenVehicle");

                this.vehicleSpinner.setVisibility(View.GONE);
                this.createVehicleButton.setVisibility(View.GONE);
                this.identityLayout.setVisibility(View.VISIBLE);
                TextView vehicleTextField = (TextView) findViewById(R.id.messageVehicleText);
                vehicleTextField.setVisibility(View.VISIBLE);
                vehicleTextField.setText(vehicle.year + " " + vehicle.make + " " + vehicle.model);

                this.serviceLayout.setVisibility(View.GONE);
                this.serviceAdvisorLayout.setVisibility(View.GONE);
                this.yearLayout.setVisibility(View.GONE);
                this.makeLayout.setVisibility(View.GONE);
                this.modelLayout.setVisibility(View.GONE);
                this.partLayout.setVisibility(View.GONE);
                this.damageLayout.setVisibility(View.GONE);

                hideFormFields();
            }
        }
        else
        {
            // No stored name: the form is handed to the profile screen, with extras that let that
            // screen continue to this type after the profile is created.
            Intent intent = new Intent(this, ProfileActivity.class);

            // For these four types, the extras needed to resume are copied and this screen is
            // finished, so back does not return to an empty form.
            if (this.typeOfMessage.equals("test_drive")) {
                intent.putExtra("typeOfMessage", "test_drive");
                intent.putExtra("deptId", getIntent().getStringExtra("deptId"));
                intent.putExtra("isMainDept", getIntent().getBooleanExtra("isMainDept", false));
                intent.putExtra("actionBarTitle", "Test Drive");
                intent.putExtra("nChosenVehicle", (Parcelable) getIntent().getParcelableExtra("nChosenVehicle"));
                startActivityForResult(intent, 0);
                finish();
            }
            else if (this.typeOfMessage.equals("credit_form")) {
                intent.putExtra("typeOfMessage", "credit_form");
                intent.putExtra("isMainDept", true);
                intent.putExtra("nChosenVehicle", (Parcelable) getIntent().getParcelableExtra("nChosenVehicle"));
                intent.putExtra("actionBarTitle", "Finance Request");
                startActivityForResult(intent, 0);
                finish();
            }
            else if (this.typeOfMessage.equals("referral_form")) {
                intent.putExtra("typeOfMessage", "referral_form");
                intent.putExtra("isMainDept", true);
                intent.putExtra("actionBarTitle", "Referral Program");
                startActivityForResult(intent, 0);
                finish();
            }
            else if (this.typeOfMessage.equals("express_pickup")) {
                intent.putExtra("typeOfMessage", "express_pickup");
                intent.putExtra("isMainDept", true);
                intent.putExtra("actionBarTitle", "Express Pickup");
                startActivityForResult(intent, 0);
                finish();
            }
            else {
                // Any other type passes only its type string and does not call finish, so this
                // activity stays under the profile screen.
                intent.putExtra("typeOfMessage", this.typeOfMessage);
                startActivityForResult(intent, 0);
            }
        }

		// Runs on both paths, including a finished redirect, so the navigation bar is wired
		// whenever the layout is inflated.
		BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.NavigationBar);
		ActivityHelper.setupBottomNavigation(this, navigation);

		// The bar's layout params are CoordinatorLayout params, so setting a behavior on them lets
		// the coordinator move the bar as the content scrolls.
		CoordinatorLayout.LayoutParams params = (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) navigation.getLayoutParams();
		params.setBehavior(new BottomNavigationViewBehavior());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu provides the menu_send item handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.action_bar_email, menu);
		return true;
	}

    @Override
    public void onBackPressed() {
        // Logs a cancel event under the current form type before the normal back handling closes
        // the screen.
        AnalyticsTracker.trackEvent(this.context, this.formCategory, this.formType, "button_press", "cancel", "");
        super.onBackPressed();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both cases break and then fall through to the superclass call at the end, so the
		// framework still sees every item.
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home returns to the tabbed screen for feedback (tab 0) and for quote, vehicle
				// question or express pickup (tab 1). These checks use case-sensitive equals, and
				// every other type just finishes.
				Intent homeIntent = new Intent(this, ActionBarTabs.class);
				if (typeOfMessage.equals("feedback")) {
					homeIntent.putExtra("tab", 0);
					startActivityForResult(homeIntent, 0);
				} else if (typeOfMessage.equals("quote") || (typeOfMessage.equals("vehicle_question") || typeOfMessage.equals("express_pickup"))) {
					homeIntent.putExtra("tab", 1);
					startActivityForResult(homeIntent, 0);
				} else {
					finish();
				}
				break;
			// Send checks the fields for the current type and then submits. A failed check stops
			// at its break after showing a message, and nothing is sent.
			case R.id.menu_send:
				if (this.typeOfMessage.equalsIgnoreCase("schedule_service")) {
					// The button still shows the literal unset label, so no date was picked yet.
					if (dateTimeButton.getText().toString().equals("Set the Date/Time")) {
						String message = getString(R.string.please_choose_a_date_time_for_the_service);
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
					else if (this.vehicleSpinner.getVisibility() == View.GONE) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
						builder.setMessage(R.string.please_create_a_vehicle)
								.setNegativeButton(R.string.ok, new VehicleRequiredClickListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						// Scheduled service does not call submitForm here. The two dialog buttons
						// choose between saving as history only and sending to the dealer, through
						// their listeners.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(R.string.send_this_to_the_dealer_and_save_select_no_to_only_save_this_as_a_service_history_)
								.setCancelable(true)
								.setNegativeButton("No, save only as history", new SaveHistoryClickListener(this))
								.setPositiveButton(R.string.yes_send_to_dealer, new SendToDealerClickListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
				else if (typeOfMessage.equalsIgnoreCase("credit_form")) {
                    // Credit checks run in a fixed order: birth date (label still equal to the
                    // setDateOfBirth string), then first name, last name, email and phone. Only
                    // the first missing field is reported, and that field gets focus.
                    if (this.birthDateButton.getText().toString()
                            .equalsIgnoreCase(getResources().getString(R.string.setDateOfBirth))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Need More Information");
                        builder.setMessage("Please fill in your date of birth.")
                                .setCancelable(true)
                                .setNegativeButton(R.string.ok, new MailDialogCancelListener(this));
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    }
                    else if(this.firstNameEdit.getText().toString().equals("")) {
                        // Only the empty string fails this check. A name made of spaces passes.
                        ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
                                getString(R.string.first_name_cannot_be_blank));
                        this.firstNameEdit.requestFocus();
                        break;
                    }
                    else if(this.lastNameEdit.getText().toString().equals("")) {
                        ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
                                getString(R.string.last_name_cannot_be_blank));
                        this.lastNameEdit.requestFocus();
                        break;
                    }
                    else if(this.emailEdit.getText().toString().equals("")) {
                        ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
                                getString(R.string.email_cannot_be_blank));
                        this.emailEdit.requestFocus();
                        break;
                    }
                    else if(this.phoneEdit.getText().toString().equals("")) {
                        ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
                                getString(R.string.phone_number_cannot_be_blank));
                        this.phoneEdit.requestFocus();
                        break;
                    }
                    else
					{
						submitForm();
					}
				} else if (typeOfMessage.equalsIgnoreCase("simple_credit_form")) {
					// Simple credit checks first name, last name, street, city, state and zip in
					// that order, stopping at the first gap.
					if (this.firstNameEdit.getText().toString().equals("")) {
						ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
								getString(R.string.first_name_cannot_be_blank));
						this.firstNameEdit.requestFocus();
						break;
					}
					else if (this.lastNameEdit.getText().toString().equals("")) {
						ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
								getString(R.string.last_name_cannot_be_blank));
						this.lastNameEdit.requestFocus();
						break;
					}
					else if (this.streetAddressEdit.getText().toString().equals("")) {
						ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
								getString(R.string.address_cannot_be_blank));
						this.streetAddressEdit.requestFocus();
						break;
					}
					else if (this.cityEdit.getText().toString().equals("")) {
						ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
								getString(R.string.city_cannot_be_blank));
						this.cityEdit.requestFocus();
						break;
					}
					else if (this.stateSpinner.getSelectedItemPosition() == 0) {
						// Position 0 of the states array counts as no state chosen.
						ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
								getString(R.string.state_cannot_be_blank));
						this.stateSpinner.requestFocus();
						break;
					}
					else if (this.zipCodeEdit.getText().toString().equals("")) {
						ActivityHelper.showAlert(this, getString(R.string.missing_required_field),
								getString(R.string.zip_code_cannot_be_blank));
						this.zipCodeEdit.requestFocus();
						break;
					}
					else
					{
						submitForm();
					}
				} else {
					// All other types have no field checks here. submitForm still checks the date
					// and the location.
					submitForm();
				}

				break;
		}

		// Reached for every item, including the handled ones, so the result is whatever the
		// superclass returns.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Runs on each return to the screen, including after the profile or advisor screens, so
		// the button labels show the latest prefs.
		String userFirstName = UserPrefs.getFirstNameOr(this.context, "9999");
		String userLastName = UserPrefs.getLastNameOr(this.context, "9999");
		String advisor = AppSettings.getCurrentAdvisor(this.context).name;
		if (userFirstName != "9999") {
			this.createIdentityButton.setText(userFirstName + " " + userLastName);
			this.serviceAdvisorButton.setText(advisor);
		}
        // With more than one advisor, the advisor label is refreshed even when the name check
        // above did not pass.
        if(AppSettings.getAdvisors(this.context).size() > 1) {
            this.serviceAdvisorButton.setText(advisor);
        }

		// Only the "default_location" setting writes the default location's name into the location
		// button.
		if (AppConfig.getLocationSetting(this.context).equals("default_location")) {
			this.locationButton.setText(AppSettings.getDefaultLocation(context).name);
		}
		// Calls the superclass after the labels are updated.
		super.onResume();
	}

	/**
	 * Returns the display density in dots per inch from the resources' display metrics, for
	 * example 160 at baseline density or 480 on a high-density screen.
	 */
	public final int getScreenDensityDpi() {
		Resources woo = this.context.getResources();
		DisplayMetrics displayMetrics = woo.getDisplayMetrics();
		int densityDpi = displayMetrics.densityDpi;
		return densityDpi;
	}

	/**
	 * Shows the location row only for multi-location apps. It never hides the row, so callers that
	 * want it hidden must do that themselves.
	 */
	public final void showLocationRow() {
		if (AppConfig.isMultiLocation(this.context)) {
			this.locationLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Splits the contact list's comma-separated service types into a list for the service dialog.
	 * A null or empty string gives an empty list.
	 */
	public final ArrayList getServiceTypes() {
		String typeString = ContactList.getInstance(this.context).serviceTypes;
		
		if (typeString == null || typeString.equalsIgnoreCase("")) {
			return new ArrayList();
		}
		
		// The split keeps surrounding spaces: "Oil, Tires" gives "Oil" and " Tires". The pieces
		// are also kept in the services field.
		this.services = typeString.split("[,]");

		ArrayList typesList = new ArrayList(this.services.length);
		
		for (String serviceItem : this.services) {
			typesList.add(serviceItem);
		}
		
		return typesList;
	}

    /**
     * Hides every identity and credit row, including the more-fields toggle, and then the extended
     * credit rows. Branches that need some of these rows show them again after calling this.
     */
    public final void hideFormFields() {
        this.firstNameLayout.setVisibility(View.GONE);
		this.lastNameLayout.setVisibility(View.GONE);
		this.userEmailLayout.setVisibility(View.GONE);
		this.userPhoneLayout.setVisibility(View.GONE);
		this.addressLayout.setVisibility(View.GONE);
		this.birthDateLayout.setVisibility(View.GONE);
		this.resTypeLayout.setVisibility(View.GONE);
		this.yearsAtResLayout.setVisibility(View.GONE);
        this.downPaymentLayout.setVisibility(View.GONE);
        this.coApplicantLayout.setVisibility(View.GONE);
        this.tradeInLayout.setVisibility(View.GONE);
		this.applicantInfoLayout.setVisibility(View.GONE);
		this.loanInfoLayout.setVisibility(View.GONE);
        this.moreFieldsLayout.setVisibility(View.GONE);
        hideMoreFields();
    }

	/**
	 * Opens the address picker prefilled with the current home address. The result comes back as
	 * request 100. The View argument is not used.
	 */
	public void setAddress(View v)
	{
		Intent addressIntent = new Intent(this, AddressActivity.class);
		addressIntent.putExtra("address", this.address);
		addressIntent.putExtra("city", this.city);
		addressIntent.putExtra("state", this.state);
		addressIntent.putExtra("zip", this.zip);
		startActivityForResult(addressIntent, 100);
	}

	/**
	 * Delegates to the date picker. The chosen date and time reach dateTimeButton later through
	 * the picker's own flow or a request 42 result.
	 */
	public void setDateTime(View v) {
		showDatePickerDialog(v);
	}

	public void showDatePickerDialog(View v) {
		// Casting context to FragmentActivity holds because context is this activity, and
		// AppCompatActivity extends FragmentActivity.
		DatePickerFragment newFragment = new DatePickerFragment(this.context);
        newFragment.show(((FragmentActivity)this.context).getSupportFragmentManager(), "datePicker");
	}

    /**
     * Hides the extended credit rows: payments, trade-in status and amount, employment, business
     * details and other income.
     */
    public final void hideMoreFields() {
        this.resMonthlyPaymentLayout.setVisibility(View.GONE);
        this.loanTermLayout.setVisibility(View.GONE);
        this.desiredPaymentLayout.setVisibility(View.GONE);
        this.tradeInStatusLayout.setVisibility(View.GONE);
        this.tradeInAmountLayout.setVisibility(View.GONE);
        this.employerLayout.setVisibility(View.GONE);
        this.occupationLayout.setVisibility(View.GONE);
        this.monthlySalaryLayout.setVisibility(View.GONE);
        this.timeOnJobLayout.setVisibility(View.GONE);
        this.businessPhoneLayout.setVisibility(View.GONE);
        this.businessAddressLayout.setVisibility(View.GONE);
        this.otherIncomeSourceLayout.setVisibility(View.GONE);
        this.otherIncomeAmtLayout.setVisibility(View.GONE);
        this.employerInfoLayout.setVisibility(View.GONE);
    }

	/**
	 * Fetches the server's online-check path with a blocking URL read on the calling thread. It
	 * returns true only when the whole body is exactly "yes" and false on any IOException.
	 */
	public final boolean isServerOnline() {
		try {
			URL url = new URL(context.getString(R.string.appcenter) + "/is_server_online");
			InputStream sResponse = (InputStream) url.getContent();
			// The "\\A" delimiter matches only at the start of input, so next() returns the entire
			// response body as one token.
			Scanner scanner = new Scanner(sResponse).useDelimiter("\\A");
			try {
				String response = scanner.next();
				return response.equals("yes");
			} finally {
				// The finally block closes the scanner, and with it the response stream, after the
				// return value is computed.
				scanner.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs the checks that apply to every type and then starts MailSendTask, which calls
	 * buildRequestParams in the background.
	 */
	public final void submitForm() {
		boolean passed = true;

        // The date check applies only when the date/time row is visible. A hidden row skips it
        // even if the label was never set.
        if(dateTimeLayout.getVisibility() == View.VISIBLE) {
            if (dateTimeButton.getText().toString().equalsIgnoreCase("Set the Date/Time")) {
                passed = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setTitle(R.string.need_additional_data);
                builder.setMessage(R.string.please_enter_a_date)
                        .setCancelable(true)
                        .setNegativeButton(R.string.ok, new MailCancelListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

		if (passed)
		{
			// For multi-location apps, a stored location selection of -1, the fallback used here,
			// blocks the send with an alert. Single-location apps send right away.
			if (AppConfig.isMultiLocation(this.context))
			{
				String locationId = String.valueOf(UserPrefs.getLocationSelected(this.context, -1));
				boolean isLocationSelected = true;
				if (locationId.equals("-1"))
				{
					isLocationSelected = false;
					ActivityHelper.showAlert(this.context, "Location Error", "Please select a Location");
				}

				if (isLocationSelected)
				    new MailSendTask(this, null).execute();
			}
			else
			{
				new MailSendTask(this, null).execute();
			}

		}
	}

	/**
	 * Reads the garage vehicles with the default one first and fills the spinner with their
	 * display names. An empty list or a failed read leaves the spinner hidden.
	 */
	public final void loadVehicles() {

		this.vehicleStore = new VehicleDataSource(this);
		
		try {
			this.vehicleStore.openDatabase();
			// The list is cast to a raw ArrayList. If the read throws, vehicles keeps its previous
			// value, which is null on the first load.
			this.vehicles = (ArrayList)this.vehicleStore.getVehiclesDefaultFirst();
			this.vehicleStore.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// This only hides the spinner and never shows it again. The request 75 result sets it
		// visible after reloading.
		if (this.vehicles == null || this.vehicles.size() == 0) {
			this.vehicleSpinner.setVisibility(View.GONE);
		} else {
			List<CharSequence> vNames = new ArrayList();
			
			for (Vehicle vehicle : (ArrayList<Vehicle>)this.vehicles) {
				vNames.add(vehicle.getDisplayName());
			}


			ArrayAdapter<CharSequence> vehicleAdapter = new ArrayAdapter<CharSequence>( this, R.layout.shared_spinner_center_view, vNames);
			vehicleAdapter.setDropDownViewResource(R.layout.shared_dropdown_item);

			this.vehicleSpinner.setAdapter(vehicleAdapter);
			// The selection listener is attached only when there are vehicles to pick from.
			this.vehicleSpinner.setOnItemSelectedListener( new MailVehicleSelectedListener(this, null));
			// With vehicles present, the create-vehicle button is hidden, since a garage vehicle
			// is chosen instead.
			this.createVehicleButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the POST body and sends it on the calling thread, so this must run off the main
	 * thread; MailSendTask calls it from a background task. Returns the server's reply text, or
	 * null if the request fails.
	 */
	public String buildRequestParams() {
		// Stays "" until a reply is read. Any exception while sending turns it into null, which is
		// what the caller receives.
		String response = "";

		// A LinkedHashMap keeps insertion order for the form body. A later put on an existing key,
		// such as location_id below, replaces the value but keeps the key's first position.
		LinkedHashMap messageParams = new LinkedHashMap();
		messageParams.put("bundle_identifier", getString(R.string.bundle_id));
		
		String locationId = "";
		// Multi-location apps use the stored selected location unless that read returns the 9999
		// fallback. Otherwise the preferred location is used. Either id is passed through
		// resolveLocationId before sending.
		if (AppConfig.isMultiLocation(context) && UserPrefs.getLocationSelectedDefault(context) != 9999) {
			locationId = String.valueOf(UserPrefs.getLocationSelectedDefault(this.context));
		} else {
			locationId = String.valueOf(UserPrefs.getPreferredLocationDefault(this.context));
		}
		messageParams.put("location_id", AppSettings.resolveLocationId(this.context, locationId));

		messageParams.put("message_type", this.typeOfMessage);

        // The two credit forms take the identity from the on-screen fields so edits are sent.
        // Every other type sends the stored profile values.
        if (typeOfMessage.equalsIgnoreCase("credit_form"))
        {
            messageParams.put("first_name", this.firstNameEdit.getText().toString());
            messageParams.put("last_name", this.lastNameEdit.getText().toString());
            messageParams.put("email_address", this.emailEdit.getText().toString());
            messageParams.put("phone_number", this.phoneEdit.getText().toString());
        }
		else if (typeOfMessage.equalsIgnoreCase("simple_credit_form"))
		{
			messageParams.put("first_name", this.firstNameEdit.getText().toString());
			messageParams.put("last_name", this.lastNameEdit.getText().toString());
			messageParams.put("email_address", this.emailEdit.getText().toString());
			messageParams.put("address", this.streetAddressEdit.getText().toString());
			messageParams.put("city", this.cityEdit.getText().toString());
			messageParams.put("state", this.states[this.stateSpinner.getSelectedItemPosition()]);
			messageParams.put("zip_code", this.zipCodeEdit.getText().toString());
		}
        else {
            // Email and phone fall back to "n/a" when no pref exists.
            messageParams.put("first_name", UserPrefs.getFirstName(this.context));
            messageParams.put("last_name", UserPrefs.getLastName(this.context));
            messageParams.put("email_address", UserPrefs.getEmailOr(this.context, "n/a"));
            messageParams.put("phone_number", UserPrefs.getPhoneOr(this.context, "n/a"));
            // The stored contact preference picks Phone, Email or Test from contactMethods.
            messageParams.put("preferred_contact_method",
					contactMethods[UserPrefs.getContactPreference(this.context)]);
        }

			// The comments field is read for every type, including credit forms where its row is
			// hidden, so it may be sent empty.
			String comment = commentsEdit.getText().toString();
			if (this.typeOfMessage.equalsIgnoreCase("quote")) {
				// For a quote with a deal extra, the deal's program, purchase price, monthly
				// payment and term are appended after a blank line.
				OfferLogixDeal deal = getIntent().getParcelableExtra("offerLogixDeal");
				if(deal != null)
				{
					NumberFormat priceFormat = NumberFormat.getCurrencyInstance(Locale.US);
					StringBuilder sb = new StringBuilder();
					sb.append(comment).append("\n\nProgram: ").append(deal.getProgram());
					// Both amounts are parsed as doubles and formatted as US currency, so they
					// must be numeric strings. For example, "25000" becomes "$25,000.00".
					sb.append("\nPurchase Price: ").append(priceFormat.format(Double.parseDouble(deal.getPurchasePrice())));
					sb.append("\nMonthly Payment: ").append(priceFormat.format(Double.parseDouble(deal.getMonthlyPayment())));
					sb.append("\nTerm: ").append(deal.getTerm()).append(" months");
					comment = sb.toString();
				}
			}
            messageParams.put("comment", comment);

            // details is used only as the analytics label for the send event, not as a form field.
            String details = "";
            // Quote and vehicle question always use the chosen vehicle. The credit forms and test
            // drive use it only when the nChosenVehicle extra exists.
            if (typeOfMessage.equalsIgnoreCase("quote") || typeOfMessage.equalsIgnoreCase("vehicle_question") ||
					((typeOfMessage.equalsIgnoreCase("credit_form") || typeOfMessage.equalsIgnoreCase("test_drive") || typeOfMessage.equalsIgnoreCase("simple_credit_form"))
							&& getIntent().getParcelableExtra("nChosenVehicle") != null )) {
                int deptToSendAt = 0;
                Inventory vehicle = getIntent().getParcelableExtra("nChosenVehicle");
                String locToSend = vehicle.location;
                List<AboutUsContent> depts = AppSettings.getLocations(this.context);
                // Finds the location whose name matches the vehicle's location, ignoring case.
                // With no match, deptToSendAt stays 0, so the first location is used.
                for (int index = 0; depts.size() > index; index++) {
                    if (depts.get(index).name.equalsIgnoreCase(locToSend)) {
                        deptToSendAt = index;
                        break;
                    }
                }

				// Each non-empty vehicle field adds a "/key=value" segment. For example, stock
				// "S1" and year "2020" with the other fields empty give "/stock_no=S1/year=2020".
				if(vehicle.stockNumber != null && vehicle.stockNumber.length() > 0) {
					details += "/stock_no=" + vehicle.stockNumber;
				}
				if(vehicle.vin != null && vehicle.vin.length() > 0) {
					details += "/vin_no=" + vehicle.vin;
				}
				if(vehicle.year != null && vehicle.year.length() > 0) {
					details += "/year=" + vehicle.year;
				}
				if(vehicle.make != null && vehicle.make.length() > 0) {
					details += "/make=" + vehicle.make;
				}
				if(vehicle.model != null && vehicle.model.length() > 0) {
					details += "/model=" + vehicle.model;
				}

                // Overrides the earlier location_id with the vehicle's location, so the message
                // goes to where the vehicle is. The key keeps its original place in the map.
                messageParams.put("location_id", AppSettings.resolveLocationId(this.context, depts.get(deptToSendAt).id));
                messageParams.put("vehicle_stock", vehicle.stockNumber);
                messageParams.put("vehicle_vin", vehicle.vin);
                messageParams.put("vehicle_year", vehicle.year);
                messageParams.put("vehicle_make", vehicle.make);
                messageParams.put("vehicle_model", vehicle.model);
                messageParams.put("vehicle_mileage", vehicle.mileage);
                messageParams.put("vehicle_price", vehicle.price);
            }

			// Non-main departments send a department id: the intent's deptId, or the contact
			// list's id when that extra is missing or empty.
			if(!isMainDept) {
				String deptId = getIntent().getStringExtra("deptId");
				if (deptId == null || deptId.equalsIgnoreCase("")) {
					deptId = ContactList.getInstance(getBaseContext()).id;
				}
				messageParams.put("department_id", deptId);
			}

            if (typeOfMessage.equalsIgnoreCase("schedule_service")) {
                // Scheduled service adds the selected garage vehicle. The send path reaches here
                // only when the spinner is visible, so a vehicle list exists.
                messageParams = addVehicleDetails(messageParams);

                messageParams.put("service_type", this.serviceEdit.getText().toString());
                // The button label is sent as is, either the formatted picked date and time or
                // whatever text it still shows.
                messageParams.put("requested_datetime", dateTimeButton.getText().toString());
            } else if (this.typeOfMessage.equals("simple_quote")) {
                // Simple quote sends the typed year, make and model instead of a garage vehicle.
                messageParams.put("vehicle_year", this.yearEdit.getText().toString());
                messageParams.put("vehicle_make", this.makeEdit.getText().toString());
                messageParams.put("vehicle_model", this.modelEdit.getText().toString());
            } else if (this.typeOfMessage.equals("order_part")) {
                messageParams.put("partNumber", this.partEdit.getText().toString());
            } else if (this.typeOfMessage.equals("schedule_estimate")) {
                // Without a garage vehicle (spinner hidden) the estimate goes without vehicle details.
                if (this.vehicleSpinner.getVisibility() != View.GONE)
                    messageParams = addVehicleDetails(messageParams);

                // The requested date and time come from the same shared button label as the other
                // booking types.
                messageParams.put("damage_description", this.damageEdit.getText().toString());
                messageParams.put("requested_datetime", dateTimeButton.getText().toString());
            } else if (this.typeOfMessage.equals("express_pickup")) {
                messageParams.put("requested_datetime", dateTimeButton.getText().toString());
                String current_advisor_id = AppSettings.getCurrentAdvisor(this.context).id;
                // An advisor id of "0" is sent as an empty string.
                if(current_advisor_id.equalsIgnoreCase("0"))
                {
                    current_advisor_id = "";
                }
                messageParams.put("advisor_id", current_advisor_id);
            } else if (this.typeOfMessage.equals("test_drive")) {
                // Test drive sends the button's date and time as requested_datetime.
                messageParams.put("requested_datetime", dateTimeButton.getText().toString());
                messageParams.put("requested_datetime", dateTimeButton.getText().toString());
            } else if (this.typeOfMessage.equals("credit_form"))
            {
				// Joins the home address parts with separators chosen by which parts exist. For
				// example, "12 Main St", "Springfield", "IL", "62701" gives "12 Main St,
				// Springfield, IL 62701", and only street plus zip gives "12 Main St 62701".
				String constructedAddress = "";
				if(!this.address.equalsIgnoreCase("")){
					constructedAddress = constructedAddress + this.address;
					if(city.equalsIgnoreCase("") && state.equalsIgnoreCase(""))
					{
						constructedAddress = constructedAddress + " ";
					}
					else
					{
						constructedAddress = constructedAddress + ", ";
					}
				}
                if (!this.city.equalsIgnoreCase("")) {
					constructedAddress = constructedAddress + this.city;
					if(!state.equalsIgnoreCase(""))
					{
						constructedAddress = constructedAddress + ", ";
					}
					else
					{
						constructedAddress = constructedAddress + " ";
					}
                }
				if(!state.equalsIgnoreCase(""))
				{
					constructedAddress = constructedAddress + this.state;
					if(!this.zip.equalsIgnoreCase(""))
					{
						constructedAddress = constructedAddress + " ";
					}
				}
				if(!this.zip.equalsIgnoreCase(""))
				{
					constructedAddress = constructedAddress + this.zip;

				}
				messageParams.put("home_address", constructedAddress);

                // The birth date label is read as MM/dd/yyyy and sent as a full month name, so
                // "03/07/1990" becomes "March 07, 1990". If parsing fails, the label text is sent
                // unchanged.
                String date = this.birthDateButton.getText().toString();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(dateFormat.parse(date));
                    date = dateFormat2.format(cal.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                messageParams.put("birth_date", date);
                // The selected position indexes residenceTypes, so an untouched spinner sends the
                // blank first entry.
                messageParams.put("residence_type",
						this.residenceTypes[this.resTypeSpinner.getSelectedItemPosition()]);

                // Reuses constructedAddress to build the time at residence. "3" and "6" give "3
                // years, 6 months", only months gives "6 months", and both empty gives "".
                constructedAddress = "";
                if(!this.yearsAtResEdit.getText().toString().equals(""))
                {
                    constructedAddress = constructedAddress + this.yearsAtResEdit.getText().toString() + " years";
                    if(!this.monthsAtResEdit.getText().toString().equals(""))
                    {
                        constructedAddress = constructedAddress + ", ";
                    }
                }
                if(!this.monthsAtResEdit.getText().toString().equals(""))
                {
                    constructedAddress = constructedAddress + this.monthsAtResEdit.getText().toString() + " months";
                }
                messageParams.put("years_at_residence", constructedAddress);
                messageParams.put("down_payment", this.downPaymentEdit.getText().toString());
                // Both yes/no answers come from the shared yesNoOptions array by spinner position.
                messageParams.put("co_applicant", this.yesNoOptions[this.coApplicantSpinner.getSelectedItemPosition()]);
                messageParams.put("trade_in", this.yesNoOptions[this.tradeInSpinner.getSelectedItemPosition()]);
                messageParams.put("residence_payment", this.resMonthlyPaymentEdit.getText().toString());
                messageParams.put("loan_term",
						this.loanTerms[this.loanTermSpinner.getSelectedItemPosition()]);
                messageParams.put("desired_payment", this.desiredPaymentEdit.getText().toString());
                messageParams.put("trade_in_status",
						this.tradeInStatuses[this.tradeInStatusSpinner.getSelectedItemPosition()]);
                messageParams.put("trade_in_amount", this.tradeInAmountEdit.getText().toString());
                messageParams.put("employer", this.employerEdit.getText().toString());
                messageParams.put("occupation", this.occupationEdit.getText().toString());
                messageParams.put("monthly_salary", this.monthlySalaryEdit.getText().toString());

                // Time on the job is built the same way as time at residence, from its own years
                // and months fields.
                constructedAddress = "";
                if(!this.timeOnJobYearsEdit.getText().toString().equals(""))
                {
                    constructedAddress = constructedAddress + this.timeOnJobYearsEdit.getText().toString() + " years";
                    if(!this.timeOnJobMonthsEdit.getText().toString().equals(""))
                    {
                        constructedAddress = constructedAddress + ", ";
                    }
                }
                if(!this.timeOnJobMonthsEdit.getText().toString().equals(""))
                {
                    constructedAddress = constructedAddress + this.timeOnJobMonthsEdit.getText().toString() + " months";
                }
                messageParams.put("time_on_job", constructedAddress);

                messageParams.put("business_phone", this.businessPhoneEdit.getText().toString());

                // The business address follows the same joining rules as the home address, using
                // the fields set by the request 101 result.
                constructedAddress = "";
                if(!businessAddress.equalsIgnoreCase("")){
					constructedAddress = constructedAddress + this.businessAddress;
					if(this.businessCity.equalsIgnoreCase("") && this.businessState.equalsIgnoreCase(""))
                    {
						constructedAddress = constructedAddress + " ";
                    }
                    else
                    {
						constructedAddress = constructedAddress + ", ";
                    }
				}
				if (!businessCity.equalsIgnoreCase("")) {
					constructedAddress = constructedAddress + this.businessCity;
					if(!businessState.equalsIgnoreCase(""))
					{
						constructedAddress = constructedAddress + ", ";
					}
					else
					{
						constructedAddress = constructedAddress + " ";
					}
				}
				if(!businessState.equalsIgnoreCase(""))
				{
					constructedAddress = constructedAddress + this.businessState;
					if(!this.businessZip.equalsIgnoreCase(""))
					{
						constructedAddress = constructedAddress + " ";
					}
				}
				if(!this.businessZip.equalsIgnoreCase(""))
				{
					constructedAddress = constructedAddress + this.businessZip;

				}
				messageParams.put("business_address", constructedAddress);

				messageParams.put("other_income_source", this.otherIncomeSourceEdit.getText().toString());
                messageParams.put("other_income_amount", this.otherIncomeAmtEdit.getText().toString());
            }
			else if (this.typeOfMessage.equals("referral_form"))
            {
				// Referral sends the reused identity fields as the referred person. The name is
				// first and last joined by one space, so an empty last name leaves a trailing
				// space.
				messageParams.put("referral_email", this.emailEdit.getText().toString());
				messageParams.put("referral_name",
						this.firstNameEdit.getText().toString() + " " + this.lastNameEdit.getText().toString());
				messageParams.put("referral_phone_number", this.phoneEdit.getText().toString());
				messageParams.put("sales_representative", this.salesRepEdit.getText().toString());
			}

			// Added for every type. The send event is logged before the request, so a send that
			// fails is still counted.
			messageParams.put("platform_type", "Android");

			// track activity
            AnalyticsTracker.trackEvent(this.context, this.formCategory, this.formType, "button_press", "send", details);

			// Posts the map as form data to the messages URL and reads the reply. Any exception in
			// this block returns null instead of throwing.
			String url = ServerUrls.getMessagesUrl(this.context);
			try {
				HttpRequest request = new HttpRequest(url);
				request.post();
				request.writeForm(messageParams);
				response = request.readResponse();
			} catch (Exception e) {
				response = null;
			}

		return response;
	}

    /**
     * Opens the address picker prefilled with the business address. The result comes back as
     * request 101.
     */
    public final void openBusinessAddressPicker() {
        Intent addressIntent = new Intent(this, AddressActivity.class);
        addressIntent.putExtra("address", this.businessAddress);
        addressIntent.putExtra("city", this.businessCity);
        addressIntent.putExtra("state", this.businessState);
        addressIntent.putExtra("zip", this.businessZip);
        startActivityForResult(addressIntent, 101);
    }

    /**
     * Adds the garage vehicle at the spinner's selected position. vehicles must be loaded, and its
     * order must match the spinner. An empty VIN is sent as "N/A".
     */
    public final LinkedHashMap addVehicleDetails(LinkedHashMap messageParams)
	{
		// matches("") is true only for the empty string, so any VIN text, even spaces, is sent as
		// is.
		if (!((Vehicle)vehicles.get(vehicleSpinner.getSelectedItemPosition())).getVin().matches("")) {
			messageParams.put("vehicle_vin", ((Vehicle)vehicles.get(vehicleSpinner.getSelectedItemPosition())).getVin());
		} else {
			messageParams.put("vehicle_vin", "N/A");
		}

		messageParams.put("vehicle_year", ((Vehicle)vehicles.get(vehicleSpinner.getSelectedItemPosition())).getYear());
		messageParams.put("vehicle_make", ((Vehicle)vehicles.get(vehicleSpinner.getSelectedItemPosition())).getMake());
		messageParams.put("vehicle_model", ((Vehicle)vehicles.get(vehicleSpinner.getSelectedItemPosition())).getModel());

		return messageParams;
	}

	/**
	 * Handles request codes 100 and 101 (addresses), 42 (date/time), 75 (vehicle created) and 102
	 * (profile created). Each applies its result only on RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// address picker result
				this.address = data.getStringExtra("address");
				this.city = data.getStringExtra("city");
				this.state = data.getStringExtra("state");
				this.zip = data.getStringExtra("zip");
				// The button shows just the city and state, for example "Springfield, IL", while
				// all four parts are kept for sending.
				addressButton.setText(this.city + ", " + this.state);
			}
		}
        else if (requestCode == 101) {
            // for getting the business address
            if (resultCode == RESULT_OK) {
                this.businessAddress = data.getStringExtra("address");
                this.businessCity = data.getStringExtra("city");
                this.businessState = data.getStringExtra("state");
                this.businessZip = data.getStringExtra("zip");
                businessAddressButton.setText(this.businessCity + ", " + this.businessState);
                // A business address result is also logged under the "profile_created" action.
                AnalyticsTracker.trackEvent(this.context, this.formCategory, this.formType, "action_result", "profile_created", "");
            }
        }
		else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {

                //Get all relevant information from the data Intent
                int year = data.getIntExtra("year", 0);
                // A missing extra reads as 0, so an incomplete result still formats, for example
                // with hour 0 shown as 12 AM.
                int month = data.getIntExtra("month", 0);
                int day = data.getIntExtra("day", 0);
                int hour = data.getIntExtra("hour", 0);
                int minute = data.getIntExtra("minute", 0);

                //Create the properly formatted date time string
                String datetime = month + "/" + day + "/" + year + " ";
                // Converts the 24-hour value to 12-hour: 13 gives 1 PM, 12 gives 12 PM, 0 gives 12
                // AM, and 9 stays 9 AM.
                String meridian = "AM";
                if(hour > 12) {
                    hour -= 12;
                    meridian = "PM";
                }
                else if(hour == 12) {
                    meridian = "PM";
                }
                else if(hour == 0) {
                    hour = 12;
                }

                String minutes = "";
                // Pads one-digit minutes, so minute 5 shows as "05" and 9:05 AM does not read as
                // 9:5.
                if(minute < 10) {
                    minutes = "0" + minute;
                }
                else {
                    minutes = String.valueOf(minute);
                }

                datetime += hour + ":" + minutes + " " + meridian;
                // The label becomes the sent value, for example "7/4/2024 1:05 PM", and it no
                // longer equals the unset label that the send checks look for.
                dateTimeButton.setText(datetime);
            }
        }
		else if (requestCode == 75) {
            if (resultCode == RESULT_OK) {
                // After a vehicle is created, reloads the garage. It makes the spinner visible
                // itself because loadVehicles never shows a hidden spinner.
                loadVehicles();
                // Reads vehicles.size(), which needs the reload to have produced a list.
                if (this.vehicles.size() != 0) {
                    this.vehicleSpinner.setVisibility(View.VISIBLE);
                    this.createVehicleButton.setVisibility(View.GONE);
                }
            }
		} else if (requestCode == 102) {
            // when profile creation activity finishes
            if (resultCode == RESULT_OK) {
                // A finished profile creation is logged as an analytics event only. The name
                // labels are refreshed by onResume.
                AnalyticsTracker.trackEvent(this.context, this.formCategory, this.formType, "action_result", "profile_created", "");
            }
        }
	}

}
