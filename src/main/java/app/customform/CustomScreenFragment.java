/*
 * Shows server-described screens, such as sign-in steps, account lists, payment pages, a tile home
 * screen and generic forms, inside one fragment. onActivityCreated picks the source from the
 * CUSTOM_SCREEN_FORM_ID argument: inline formJson, a fixed endpoint, a synthetic home screen
 * element or the custom-screens endpoint, loaded through CustomFormLoadTask or FormRequestTask.
 * parseScreenElements turns screen JSON into VehicleAttachment elements plus hiddenFields, and
 * populateForm adds one view per element to bodyLayout, tagging input views with their label.
 * submitForm reads those views back by tag, adds the hidden fields and posts through
 * FormRequestTask. The static finishOnResult and checkboxValue, and
 * CustomScreenActivity.staticScreenName, are shared across instances; loadProfile reads
 * staticScreenName as session JSON, while buildAccountPayload and buildMessagePayload overwrite
 * it.
 */
package app.customform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;
import com.valvivex.dealerapp.pro.logic.views.TextEditCompoundView;
import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.VideoCaptureActivity;

import app.accident.data.adapter.AccountAdapter;
import app.accident.data.adapter.PaymentTypeAdapter;
import app.accident.data.adapter.WheelAdapter;
import app.accident.data.model.AttachmentItem;
import app.accident.data.model.AttachmentUpload;
import app.data.model.AuthToken;
import app.core.main.module.model.entity.HomeGridItem;
import app.accident.data.model.PaymentAccount;
import app.accident.data.model.VehicleAttachment;
import app.data.util.AppUtils;
import app.data.util.DealerApiClient;
import app.net.AppConfig;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.storage.SettingDao;
import app.storage.VehicleDataSource;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomScreenFragment extends Fragment {
	/**
	 * AttachmentUpload answers for non-text elements. submitForm copies a matching one into the
	 * payload, and onActivityCreated recreates the list empty.
	 */
	public List responses;
	/**
	 * VehicleAttachment elements of the current screen, in display order. Both populateForm and
	 * submitForm walk this list.
	 */
	public List screenElements;
	/**
	 * Name/value pairs from "hidden-text-field" elements. Every non-empty parseScreenElements call
	 * recreates the list, and its pairs are added to each default and "Resend Code" submission.
	 */
	public List hiddenFields;
	public String formId, formJson;

	/**
	 * Static, so one setting governs every instance. When it is set, result code 5 finishes the
	 * host activity.
	 */
	public static boolean finishOnResult;

	public LinearLayout bodyLayout;
	/**
	 * Adapter built by the last setupSpinner call; each new wheel picker replaces it.
	 */
	public WheelAdapter wheelAdapter;
	/**
	 * Starts true, but checkIncludeProfile overwrites it from IncludeProfile, which reads as false
	 * when that key is absent.
	 */
	public boolean includeProfile = true;
	public TextView titleView;
	/**
	 * Attachment that the next camera or gallery result updates. It must point at the tapped
	 * attachment before a picker starts, because onActivityResult uses it directly.
	 */
	public AttachmentUpload attachment;
	/**
	 * Static value of the last parsed checkbox-with-wheel-picker. Any non-null value other than
	 * "1" starts the box checked, so "2" checks it and "1" leaves it clear.
	 */
	public static String checkboxValue;
	/**
	 * photoFile receives the full-size camera output and is read back under request code 7.
	 */
	public File tempFile, photoFile;
	public RelativeLayout headerLayout;
	public boolean showTitle;
	/**
	 * Read once when the fragment is created, and compared with JELLY_BEAN to choose the
	 * background setter.
	 */
	public final int sdkVersion = Build.VERSION.SDK_INT;

	//home screen specific code
	public GridLayout homeGrid;
	/**
	 * Pixel size of one home grid cell; layoutHomeTiles multiplies it by each tile's span.
	 */
	public int cellHeight;
	public int cellWidth;
	/**
	 * Home tiles read from AppConfig for the "homescreen" element; layoutHomeTiles places them.
	 */
	public List homeTiles;
	/**
	 * Remembers whether video or photo capture asked for the permission, so
	 * onRequestPermissionsResult retries the same capture.
	 */
	private boolean videoRequested;
	public RelativeLayout homeScreenLayout;
	/**
	 * Both stores are created in onActivityCreated and used by saveVehicle and loadProfile.
	 */
	public VehicleDataSource vehicleStore;
	public SettingDao profileManager;

	/**
	 * Keeps the screen JSON and title setting, and clears the shared staticScreenName.
	 * ValidFragment is suppressed because this fragment takes constructor arguments instead of the
	 * empty constructor lint expects.
	 */
	@SuppressLint("ValidFragment")
	public CustomScreenFragment(String formJson, boolean showTitle) {
		this.formJson = formJson;
		this.showTitle = showTitle;
		CustomScreenActivity.staticScreenName = null;
	}

	/**
	 * Leaves formJson null, so the screen must come from the CUSTOM_SCREEN_FORM_ID argument.
	 */
	@SuppressLint("ValidFragment")
	public CustomScreenFragment(boolean showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * Static forwarders: each passes its arguments to the same-named instance member of the given
	 * fragment.
	 */
	public static void callSetupSpinner(CustomScreenFragment fragment, Spinner spinner, List wheelValues, boolean startEnabled) {
		fragment.setupSpinner(spinner, wheelValues, startEnabled);
	}

	public static SettingDao getProfileManager(CustomScreenFragment fragment) {
		return fragment.profileManager;
	}

	public static boolean isShowTitle(CustomScreenFragment fragment) {
		return fragment.showTitle;
	}

	public static void callCapturePhoto(CustomScreenFragment fragment) {
		fragment.capturePhoto();
	}

	/**
	 * Asks for CAMERA, then RECORD_AUDIO, one per prompt. Each grant re-enters here through
	 * onRequestPermissionsResult until both are held. Below API 23, capture starts at once.
	 */
	public static void captureVideo(CustomScreenFragment fragment) {
		if (AppUtils.hasSystemFeature(fragment.getActivity(), PackageManager.FEATURE_CAMERA)) {
			fragment.videoRequested = true;
			if (ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
			}
			else if (ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			}
			else
			{
				// Request code 9 marks a recorded video in onActivityResult.
				fragment.startActivityForResult(new Intent(fragment.getContext(), VideoCaptureActivity.class), 9, null);
			}
		} else {
			Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.noCameraMessage),
					Toast.LENGTH_LONG).show();
		}
	}

	public static List callParseScreenElements(CustomScreenFragment fragment, String jsonStr) {
		return fragment.parseScreenElements(jsonStr);
	}

	public static void callSubmitForm(CustomScreenFragment fragment, String customFormUrl, String jsonStr,
									  boolean includeProfile, String command) {
		fragment.submitForm(customFormUrl, jsonStr, includeProfile, command);
	}

	public static void callSetDateText(CustomScreenFragment fragment, TextEditCompoundView txtDate, Calendar cal) {
		fragment.setDateText(txtDate, cal);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_custom_screen_form, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Builds the stores and finds the shared views through the host activity before any
		// loading starts, because the load paths below can fill bodyLayout.
		vehicleStore = new VehicleDataSource(getContext());
		profileManager = new SettingDao(getContext());
		bodyLayout = getActivity().findViewById(R.id.customScreenFormBody);
		LinearLayout actionButtons = getActivity().findViewById(R.id.customScreenFormFooter);
		titleView = getActivity().findViewById(R.id.tvTitle);
		headerLayout = getActivity().findViewById(R.id.rlHeader);
		responses =  new ArrayList();
		ScrollView sv = getActivity().findViewById(R.id.customScrView);
		setHasOptionsMenu(true);

		try {
			Bundle args = getArguments();
			// Without arguments, getArguments() is null, and the resulting NullPointerException
			// becomes a null formId.
			formId = args.getString("CUSTOM_SCREEN_FORM_ID");
		} catch (NullPointerException ex)
		{
			formId = null;
		}

		if (formId == null && formJson != null)
		{
			// Inline screen: CustomFormLoadTask gets the marker "JSON" and formJson instead of the
			// single URL the other calls pass.
			new CustomFormLoadTask(this, null).execute("JSON", formJson);
			
		}
		else if (formId.equals("log-in"))
		{
			int locationId = UserPrefs.getLocationSelectedDefault(getActivity());
			// Sign-in URL: the cloud base, "/api/v1/authentication/log-in", then bundleIdentifier
			// and the default locationId as query parameters.
			String url = getActivity().getString(R.string.mLinkCloud) + "/api/v1/authentication/" + formId +
					"?bundleIdentifier=" + getActivity().getString(R.string.bundle_id) +
					"&locationId=" + locationId;
			new CustomFormLoadTask(this, null).execute(url);
		}
		else if (formId.equals("my-accounts"))
		{
			try {
				String url = getContext().getString(R.string.mLinkCloud) +
						"/api/v1/integrations/dealer-socket/my-accounts";
				// Empty payload, method GET, then the URL. This is the same parameter order as the
				// other single-fragment FormRequestTask calls in this method.
				new FormRequestTask(this).execute("", "GET", url);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else if (formId.equals("my-customer-profile-details"))
		{
			try {
				// A GET with an empty payload: FormRequestTask adds the stored session's
				// Authorization header.
				JSONObject jsonObject = new JSONObject("{}");
				FormRequestTask task = new FormRequestTask(this);
				String url = ServerUrls.getCustomerProfileUrl(getContext());
				task.execute(jsonObject.toString(),
						"GET", url );
			}
			catch (JSONException ex)
			{
				ex.printStackTrace();
			}
		}
		else if (formId.equals("log-in-now"))
		{
			try {
				// Here formJson holds the sign-in request body, so it must parse as a JSON object.
				// It is re-serialized and POSTed.
				JSONObject jsonObject = new JSONObject(formJson);
				FormRequestTask task = new FormRequestTask(this);
				String url = getContext().getString(R.string.mLinkCloud) + "/api/v1/authentication/log-in";
				task.execute(jsonObject.toString(),
						"POST",url );
			}
			catch (JSONException ex)
			{
				ex.printStackTrace();
			}
		}
		else if (formId.equals("homescreen"))
		{
			try {
				// The home screen needs no fetch: a single synthetic element makes populateForm
				// build the tile grid.
				screenElements =  new ArrayList();
				VehicleAttachment va = new VehicleAttachment();
				va.elementType = "homescreen";
				screenElements.add(va);
				populateForm();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}else
		{
			// Any other id is a custom screen at "/api/v1/custom-screens/", followed by the bundle
			// id and the form id.
			String url = getActivity().getString(R.string.mLinkCloud) + "/api/v1/custom-screens/"
					+ getActivity().getString(R.string.bundle_id) + "/" + formId;
			new CustomFormLoadTask(this, null).execute(url);
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Adds one view per element of screenElements to bodyLayout, in list order, and skips element
	 * types with no case. Text and date views carry the element label as tag, which submitForm
	 * uses to find them.
	 */
	public final void populateForm()
	{
		for(VehicleAttachment va : (List<VehicleAttachment>) screenElements) {
			switch (va.elementType) {
				case "textbox":
				case "textarea": {
					TextEditCompoundView customText = new TextEditCompoundView(getContext());
					if (va.required) {
						customText.showError(va.label + "*");
					}
					else
					{
						customText.showError(va.label);
					}
					customText.setTag(va.label);
					final LinearLayout.LayoutParams textLayoutParams =
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					textLayoutParams.setMargins(16, 8, 16, 8);
					customText.setLayoutParams(textLayoutParams);
					// A "numbers" input type gives a single-line numeric field, with two
					// refinements by element name below.
					if (va.inputType != null &&
							va.inputType.equalsIgnoreCase("numbers")) {
						customText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
						customText.setSingleLine(true);
						// phoneCountryCode switches to the phone input class.
						if (va.name != null && va.name.equals("phoneCountryCode")) {
							customText.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
						}
						if (va.name != null &&
								(va.name.equals("phone") ||
								va.name.equals("authenticationCode")) ) {
							// phone and authenticationCode accept only the ten digits, through the
							// key listener.
							customText.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789"));
						}
					}
					else if (va.elementType.equalsIgnoreCase("textarea"))
					{
						// Without a numeric type, textarea is multi-line and textbox is
						// single-line.
						customText.setSingleLine(false);
					}
					else
					{
						customText.setSingleLine(true);
					}
					// Values sent with the screen pre-fill the field.
					if (va.value != null) {
						customText.getEditText().setText(va.value);
					}
					bodyLayout.addView(customText);
					break;
				}
				case "date-picker": {
					TextEditCompoundView txtDate = new TextEditCompoundView(getContext());
					if (va.required) {
						txtDate.showError(va.label + "*");
					}
					else
					{
						txtDate.showError(va.label);
					}
					txtDate.setTag(va.label);

					final LinearLayout.LayoutParams datePickerLp =
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					datePickerLp.setMargins(16, 8, 16, 8);
					txtDate.setLayoutParams(datePickerLp);
					// Each date field gets its own Calendar, handed both to the picker opener and
					// to the listener that receives the date.
					Calendar cal = Calendar.getInstance();
					CustomScreenDateSetListener dateSetListener = new CustomScreenDateSetListener(this, cal, txtDate);
					txtDate.setClickAction(new DatePickerOpener(this, dateSetListener, cal));
					bodyLayout.addView(txtDate);
					break;
				}
				case "paragraph": {
					LinearLayout paragraph_cont = new LinearLayout(getActivity());
					paragraph_cont.setOrientation(LinearLayout.HORIZONTAL);

					final LinearLayout.LayoutParams paragraphLp =
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					paragraphLp.setMargins(16, 8, 16, 8);
					paragraph_cont.setLayoutParams(paragraphLp);

					TextView paragraph = new TextView(getActivity());
					paragraph.setTextSize(16F);
					// value must be non-null here; parseScreenElements reads it with getString for
					// paragraphs. The two fixed prompt texts are centered, and any other paragraph
					// starts at the leading edge.
					if (!va.value.equals("Didn't get a code?") &&
							!va.value.equals("Can't locate an account?")) {
						paragraph_cont.setGravity(Gravity.LEFT);
						paragraph.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
					}
					else
					{
						paragraph.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						paragraph_cont.setGravity(Gravity.CENTER);
					}
					paragraph.setText(va.value);
					paragraph.setTextColor(getResources().getColor(R.color.black));
					paragraph_cont.addView(paragraph);
					bodyLayout.addView(paragraph_cont);
				break;
				}
				case "button": {
					LinearLayout button_cont = new LinearLayout(getActivity());
					button_cont.setOrientation(LinearLayout.HORIZONTAL);

					final LinearLayout.LayoutParams buttonContLp =
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					Button button = new Button(getActivity());
					button.setText(va.label);
					final LinearLayout.LayoutParams buttonParams =
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);

					buttonContLp.setMargins(16, 8, 16, 8);

					// "center" places the button with 100-pixel side margins inside the row, and
					// "left" aligns the row's content left. Any other value, including the "right"
					// default that parseScreenElements sets, aligns it right.
					switch (va.alignment)
					{
						case "center":
							buttonParams.setMargins(100, 5, 100, 5);
							button.setLayoutParams(buttonParams);
							button.setGravity(Gravity.CENTER);
							break;
						case "left":
							button_cont.setGravity(Gravity.LEFT);
							break;
						default:
							button_cont.setGravity(Gravity.RIGHT);
							break;
					}

					button_cont.setLayoutParams(buttonContLp);

					// The background is set only when the element asks for it. sdkVersion selects
					// setBackgroundDrawable below JELLY_BEAN and setBackground from it onward.
					if(va.background) {
						if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
							button.setBackgroundDrawable(
									getResources().getDrawable(R.drawable.bg_blue_button));
						} else {
							button.setBackground(
									getResources().getDrawable(R.drawable.bg_blue_button));
						}
					}

					// AttachmentOpenListener receives the whole element, including the uri and
					// command parsed from its action.
					button.setOnClickListener(new AttachmentOpenListener
							(this, va));
					button_cont.addView(button);
					bodyLayout.addView(button_cont);
					break;
				}
				case "account": {
					LayoutInflater inflater = LayoutInflater.from(getActivity());
					LinearLayout llAccounts = (LinearLayout) inflater.inflate(R.layout
							.account_layout, null, false);

					ListView mainListView = llAccounts.findViewById(R.id.lvAccounts);
					TextView tvUserName = llAccounts.findViewById(R.id.name);
					tvUserName.setText(va.name);

					// With no accounts, the list view is removed and a fixed congratulation
					// message replaces the message area's content.
					if (va.accounts == null || va.accounts.size() == 0) {

						llAccounts.removeView((View) mainListView);

						LinearLayout.LayoutParams wLayoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
								.WRAP_CONTENT);
						wLayoutParams.setMargins(20, 10, 20, 0);
						LinearLayout llMessage = (LinearLayout) llAccounts.findViewById(R.id
								.llMessage);
						llMessage.removeAllViews();
						llMessage.requestLayout();
						TextView textView = new TextView(getActivity());
						textView.setTextSize(50F);
						textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
						textView.setText("Congratulations, no bills to pay!");
						textView.setTextColor(Color.parseColor("#347F0E"));
						textView.setLayoutParams(wLayoutParams);
						textView.setGravity(Gravity.CENTER);
						llMessage.addView(textView);
					}
					else
					{
						// Otherwise AccountAdapter fills the list, with this fragment passed
						// along.
						AccountAdapter adapter = new AccountAdapter(
								llAccounts.getContext(),
								R.layout.lv_account_item,
								va.accounts,
								this);
						mainListView.setAdapter(adapter);
					}
					bodyLayout.addView(llAccounts);
					break;
				}
				case "my-account-detais": {
					LayoutInflater inflater2 = LayoutInflater.from(getActivity());
					LinearLayout accountLayout = (LinearLayout) inflater2.inflate(R.layout
							.account_details, null, false);
					TextView tvName = (TextView) accountLayout.findViewById(R.id.name);
					// The detail view shows only the first account; parseScreenElements stores
					// exactly one for this type.
					PaymentAccount account = (PaymentAccount) va.accounts.get(0);
					tvName.setText(va.name);
					((TextView) accountLayout.findViewById(R.id.vehicle)).setText(
							account.year + " " + account.make + " " + account.model);
					if (account.accountNumber != null) {
						((TextView) accountLayout.findViewById(R.id.accountNumber)).setText(
								account.accountNumber);
					}
					// Zero amounts and null fields leave the layout's own text in place.
					if (account.amountDue != 0) {
						((TextView) accountLayout.findViewById(R.id.amountDue)).setText(Double.toString(account.amountDue));
					}
					if (account.dueDate != null) {
						((TextView) accountLayout.findViewById(R.id.dateValue)).setText(
								account.dueDate);
					}
					if (account.originalBalance != 0) {
						((TextView) accountLayout.findViewById(R.id.originalBalance)).setText(Double.toString(account.originalBalance));
					}
					if (account.totalBalance != 0) {
						((TextView) accountLayout.findViewById(R.id.totalBalance)).setText(Double.toString(account.totalBalance));
					}
					Button btnMakePayment = (Button) accountLayout.findViewById(R.id.btnMakePayment);
					// Payment goes to PaymentConfirmClickListener with this account, and Finish
					// goes to ExitClickListener.
					btnMakePayment.setOnClickListener(new PaymentConfirmClickListener(this, account));

					Button btnFinish = (Button) accountLayout.findViewById(R.id.btnFinish);
					btnFinish.setOnClickListener(new ExitClickListener(this));
					bodyLayout.addView(accountLayout);
					break;
				}
				case "my-account-payment":
				case "my-account-payment-confirmed": {
					RelativeLayout accountPaymentLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R
							.layout.account_bank_pay, null, false);
					LinearLayout llData = (LinearLayout) accountPaymentLayout.findViewById(R.id.llData);
					Button btnSubmit = (Button) accountPaymentLayout.findViewById(R.id.btnSubmit);
					// The confirmed variant replaces the form area with the message held in label,
					// shown in one color when inputType is "Error" and another otherwise, plus a
					// Finish button handled by CancelClickListener.
					if (va.elementType.equals("my-account-payment-confirmed")) {
						llData.removeAllViews();
						LinearLayout.LayoutParams wLayoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
								.WRAP_CONTENT);
						wLayoutParams.setMargins(20, 10, 20, 0);
						TextView textView = new TextView(getActivity());
						textView.setTextSize(50F);
						textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
						textView.setText(va.label);
						if (va.inputType.equals("Error")) {
							textView.setTextColor(Color.parseColor("#FF0000"));
						}
						else
						{
							textView.setTextColor(Color.parseColor("#347F0E"));
						}
						textView.setLayoutParams(wLayoutParams);
						textView.setGravity(Gravity.CENTER);
						llData.addView(textView);
						Button button = new Button(accountPaymentLayout.getContext());
						if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
							button.setBackgroundDrawable(
									getResources().getDrawable(R.drawable.bg_blue_button));
						} else {
							button.setBackground(
									getResources().getDrawable(R.drawable.bg_blue_button));
						}
						button.setText("Finish");
						button.setTextSize(24F);
						button.setOnClickListener(new CancelClickListener(this));
						llData.addView(button);
					}
					else {
						// The payment form starts with the account's total balance as the amount.
						PaymentAccount accountPayment = (PaymentAccount) va.accounts.get(0);
						EditText etAmount = (EditText) accountPaymentLayout.findViewById(R.id.amount);
						etAmount.setText(Double.toString(accountPayment.totalBalance));
						Spinner sType = (Spinner) accountPaymentLayout.findViewById(R.id.spType);
						sType.setBackground(ActivityCompat.getDrawable(getActivity(), R.drawable.style_spinner));

						String[] paymentTypes = getResources().getStringArray(R.array.paymentType);
						try {
							ArrayAdapter paymentTypeAdapter = new PaymentTypeAdapter(getActivity(),
									android.R.layout.simple_spinner_item, paymentTypes);
							sType.setAdapter(paymentTypeAdapter);
							paymentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						} catch (Exception ex) {
							System.out.println("Error: " + ex.getMessage());
						}

						EditText etRoutingNumber = (EditText) accountPaymentLayout.findViewById(R.id.routingNumber);
						EditText etAccountNumber = (EditText) accountPaymentLayout.findViewById(R.id.accountNumber);
						// PaymentClickListener receives the amount, routing and account number
						// fields, the type spinner and the account.
						btnSubmit.setOnClickListener(new PaymentClickListener(this, etAmount, etRoutingNumber, etAccountNumber, sType, accountPayment));
					}
					bodyLayout.addView(accountPaymentLayout);
					break;
				}

				case "image":
				case "image-attachment":
				case "video-attachment": {
					LinearLayout image_cont = new LinearLayout(getActivity());
					image_cont.setOrientation(LinearLayout.HORIZONTAL);

					final LinearLayout.LayoutParams imageLp =
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					imageLp.setMargins(16, 8, 16, 8);
					image_cont.setLayoutParams(imageLp);

					image_cont.setGravity(Gravity.CENTER_VERTICAL);
					// A plain image has neither tag nor label text. Attachment rows carry the
					// label as tag and also show it as text.
					if (!va.elementType.equals("image")) {
						image_cont.setTag(va.label);
						TextView tvLabel = new TextView(getActivity());
						tvLabel.setText(va.label);
						tvLabel.setTextColor(getResources().getColor(R.color
								.lightGray));
						tvLabel.setTextSize(18f);
						tvLabel.setPadding(0, 0, 32, 0);
						image_cont.addView(tvLabel);
					}
					ImageView imageView = new ImageView(getActivity());

					if (va.elementType.equals("image-attachment")) {
						imageView.setBackground(getResources().getDrawable(R.drawable.baseline_add_a_photo_black_48));
					}
					else if (va.elementType.equals("video-attachment"))
					{
						imageView.setBackground(getResources().getDrawable(R.drawable.baseline_video_call_black_48));
					}
					else
					{
						final LinearLayout.LayoutParams imageViewLp =
								new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT);
						imageViewLp.setMargins(8, 8, 8, 8);
						imageView.setLayoutParams(imageViewLp);


						// ImageLoadTask is given this view and va.uri.
						ImageLoadTask task = new ImageLoadTask(this, imageView);
						task.execute(va.uri);
						imageView = task.imageView;
					}

					// Attachment icons are 100x100 pixels, and taps go to ImageAttachListener with
					// the element.
					if (va.elementType.equals("image-attachment") || va.elementType.equals("video-attachment")) {
						final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParams.height = 100;
						layoutParams.width = 100;
						layoutParams.setMargins(8, 8, 8, 8);
						imageView.setLayoutParams(layoutParams);

						imageView.setOnClickListener(new ImageAttachListener(
								CustomScreenFragment.this, va));
					}

					image_cont.addView(imageView);
					bodyLayout.addView(image_cont);
					break;
				}
				case "checkbox-with-wheel-picker": {

					// A one-column grid stacks the checkbox row above the spinner row.
					GridLayout gridlayout = new GridLayout(getActivity());

					final LinearLayout.LayoutParams cbParamsLayout =
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					cbParamsLayout.setMargins(16, 8, 16, 8);

					gridlayout.setLayoutParams(cbParamsLayout);

					gridlayout.setColumnCount(1);


					final LinearLayout.LayoutParams spinnerParams =
							new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					spinnerParams.setMargins(48, 0, 0, 0);

					Spinner spinner = new Spinner(getActivity());
					spinner.setBackground(ActivityCompat.getDrawable(getActivity(), R.drawable.style_spinner));
					// The spinner starts disabled, and setupSpinner receives the same state
					// through startEnabled false.
					spinner.setEnabled(false);
					spinner.setLayoutParams(spinnerParams);

					setupSpinner(spinner, va.wheelValues, false);
					// Preselects the first wheel entry whose value equals the element value. With
					// no match, the spinner keeps position 0.
					for (int i = 0; i < va.wheelValues.size(); i++)
					{
						if (((AttachmentItem)va.wheelValues.get(i)).value.equals(va.value))
						{
							spinner.setSelection(i);
							break;
						}
					}
					LinearLayout spinnerLayout= new LinearLayout(getActivity());
					spinnerLayout.setOrientation(LinearLayout.HORIZONTAL);
					spinnerLayout.setGravity(Gravity.CENTER_VERTICAL);

					LinearLayout cbLayout= new LinearLayout(getActivity());
					cbLayout.setOrientation(LinearLayout.HORIZONTAL);
					cbLayout.setGravity(Gravity.CENTER_VERTICAL);
					cbLayout.setLayoutParams(cbParamsLayout);

					AppCompatCheckBox cb = new AppCompatCheckBox(getActivity(), null);
					// Following checkboxValue, the box is checked for any stored value except "1".
					if (CustomScreenFragment.checkboxValue != null && !CustomScreenFragment.checkboxValue.equals("1")) {
						cb.setChecked(true);
					}
					cb.setTextColor(Color.parseColor("#000000"));
					// Two tint states, unchecked and checked; the first matching state set wins.
					final int[][] states = new int[][]{
							new int[]{-android.R.attr.state_checked}, // unchecked
							new int[]{android.R.attr.state_checked}  // checked
					};
					final int[] colors = new int[]{
							Color.parseColor("#686868"),
							Color.parseColor("#86c9c0")
					};
					cb.setSupportButtonTintList(new ColorStateList(states, colors));
					cb.setText(va.label);
					// SpinnerCheckListener receives the spinner, checkbox and element, and
					// TextColorSpinnerListener receives the checkbox and element.
					cb.setOnClickListener(new SpinnerCheckListener
							(CustomScreenFragment.this, spinner, cb, va));
					spinner.setOnItemSelectedListener(new TextColorSpinnerListener
							(CustomScreenFragment.this, cb, va));
					cbLayout.addView(cb);
					gridlayout.addView(cbLayout);
					spinnerLayout.addView(spinner);
					gridlayout.addView(spinnerLayout);
					bodyLayout.addView(gridlayout);
					break;
				}
				// Builds the tile home screen: inflates its layout, loads the tiles and the
				// background, and clears the header.
				case "homescreen": {
					LinearLayout view_cont = new LinearLayout(getActivity());
					view_cont.setOrientation(LinearLayout.HORIZONTAL);

					LayoutInflater inflater3 = LayoutInflater.from(getActivity());

					homeScreenLayout = (RelativeLayout)inflater3.inflate(R.layout.home_screen_fragment,
							null, false);

					homeGrid = homeScreenLayout.
							findViewById(R.id.homeScreenFragmentGridLayout);

					homeTiles = AppConfig.getHomeGridItems(homeGrid.getContext());

					ImageView bgImg = getActivity().findViewById(R.id
							.screenFragmentBgLayout);
					bgImg.setImageBitmap(AppConfig.getBackgroundBitmap(getActivity()));

					Context l = homeScreenLayout.getContext();
					// On phones the grid gets a 56 dp bottom margin; tablets keep the layout's own
					// parameters.
					if(!AppSettings.isTablet(l))
					{
						RelativeLayout.LayoutParams gridLayout = new RelativeLayout
								.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						gridLayout.setMargins(0, 0, 0,
								AppUtils.dpToPx(56, l));
						homeGrid.setLayoutParams(gridLayout);
					}

					// LayoutSizeListener is attached to the grid's global layout events, which
					// fire once the grid has been measured.
					homeGrid.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
					clearHeader();

					view_cont.addView(homeScreenLayout);
					bodyLayout.addView(view_cont);

					break;
				}
					default:
						break;
			}
		}
	}
	
	/**
	 * Collapses the header to 0 by 0, with no padding and no children, so it takes no space.
	 */
	public final void clearHeader()
	{
		headerLayout.removeAllViews();
		ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
		lp.height = 0;
		lp.width = 0;
		headerLayout.setLayoutParams(lp);
		headerLayout.setPadding(0, 0, 0, 0);
		headerLayout.requestLayout();
	}

	/**
	 * Same as captureVideo, but for CAMERA alone; clearing videoRequested makes a later grant
	 * retry the photo. Request code 7 returns with the image in photoFile.
	 */
	public final void capturePhoto()
	{
		if (AppUtils.hasSystemFeature(getActivity(), PackageManager.FEATURE_CAMERA)) {
			videoRequested = false;
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
			}
			else
			{
				final Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				photoFile = new File(
						Environment.getExternalStorageDirectory(),
						Calendar.getInstance().getTimeInMillis() + ".jpg");
				final Uri tempImageUri = FileProvider.getUriForFile(
						getContext(),
						getContext()
								.getApplicationContext().getPackageName()
								+ ".provider",
						photoFile);

				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						tempImageUri);
				startActivityForResult(cameraIntent, 7, null);
			}
		} else {
			Toast.makeText(getActivity(), getActivity().getString(R.string.noCameraMessage),
					Toast.LENGTH_LONG).show();
			return;
		}
	}

	// Loads the customer profile synchronously on the calling thread and stores it locally
	public final void loadProfile()
	{
		URL url = null;
		HttpURLConnection urlConnection = null;
		try {
			url = new URL(ServerUrls.getCustomerProfileUrl(getContext()));
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json");

			// The Authorization value is "scheme credentials", taken from the session JSON in
			// staticScreenName; for example, scheme "Bearer" and credentials "abc" give "Bearer
			// abc". When that JSON lacks either key, authCode stays "" and the header carries that
			// empty value.
			String authCode = "";

			try {
				JSONObject obj = new JSONObject(CustomScreenActivity.staticScreenName);
				String field1 = obj.getString("scheme");
				String field2 = obj.getString("credentials");
				authCode = field1 + " " + field2;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (authCode != null ) {
				urlConnection.setRequestProperty("Authorization", authCode);
			}

			// Only a 200 reply is processed; any other status leaves the stored data unchanged.
			if (urlConnection.getResponseCode() == 200) {
				StringBuilder result = null;
				if (urlConnection.getInputStream() != null) {
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
						result = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							result.append(line).append(System.lineSeparator());
						}
					}
				}
				try {

					JSONObject jsonObj = new JSONObject(result.toString());

					// Each getString throws when its key is missing, which skips everything after
					// that point. Values saved before that point stay saved.
					UserPrefs.saveString(getContext(), "firstName",
							jsonObj.getString("firstName"));
					UserPrefs.saveString(getContext(), "lastName",
							jsonObj.getString("lastName"));

					UserPrefs.saveString(getContext(), "code_phone",
							jsonObj.getString("phoneCountryCode"));
					UserPrefs.saveString(getContext(), "phone",
							jsonObj.getString("phone"));
					UserPrefs.saveString(getContext(), "email",
							jsonObj.getString("email"));

					try {
						// The stored token is marked non-guest, refreshed from the session JSON
						// and saved. A parse failure there is ignored, and processing goes on.
						AuthToken newToken = profileManager.getSetting();
						if(newToken == null) {
							newToken = new AuthToken();
						}

						newToken.guest = false;
						JSONObject jsonToken = new JSONObject(CustomScreenActivity.staticScreenName);
						SettingDao.fillFromJson(jsonToken, newToken);
						profileManager.saveSetting(newToken, getContext());

					} catch (JSONException e) {
					}

					// Mapping: "By Phone" gives 1, "By Email" 2, "By App" 3, and anything else 0.
					int contactPreference = 0;
					if (jsonObj.getString("contactPreference").equals("By Phone")) {
						contactPreference = 1;
					} else if (jsonObj.getString("contactPreference").equals("By Email")) {
						contactPreference = 2;
					} else if (jsonObj.getString("contactPreference").equals("By App")) {
						contactPreference = 3;
					}
					UserPrefs.saveInt(getContext(), "contactPreference", contactPreference);

					// The old location choice is cleared before the profile's locationId is set.
					AppSettings.clearLocationSelection(getContext());

					AppSettings.setLocationId(getContext(), jsonObj.getInt("locationId"));

					// The customer id is saved first, so the device is registered for this customer.
					UserPrefs.saveString(getContext(), "customerId",
							Integer.toString(jsonObj.getInt("id")));
					// Only "success" or "true" is printed. Other results, and null (no push token),
					// are not acted on, and processing continues.
					String result2 = DealerApiClient.registerDevice(getContext());
					if ("success".equals(result2) || "true".equals(result2)) {
						System.out.println(result2);

					}

					try {
						// Each vehicle is parsed and saved in order. A malformed entry stops the
						// remaining ones but keeps those already saved.
						JSONArray jsonArray = jsonObj.getJSONArray("customerVehicles");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonVehicle = jsonArray.getJSONObject(i);
							Vehicle vehicle = parseVehicle(jsonVehicle);
							saveVehicle(vehicle);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Camera and audio requests share code 1, so a grant continues with the capture that
		// asked for it. Denials go to ActivityHelper with the first permission
		// name.
		if (grantResults.length == 0) {
			return;
		}
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (videoRequested) {
				captureVideo(this);
			} else {
				capturePhoto();
			}
		}
		else
		{
			ActivityHelper.handlePermissionDenied(getContext(), requestCode, permissions[0], false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 5 ends the host only when the static finishOnResult is set. Any other non-OK
		// result goes back, except a cancelled camera or gallery (6-9), which keeps the screen;
		// ActionBarTabs also hands on results with the fragment's index in the upper 16 bits.
		if (resultCode == 5 && CustomScreenFragment.finishOnResult)
		{
			getActivity().finish();
		}
		else if (resultCode == Activity.RESULT_OK) {
		// 6 is a gallery photo: Picasso shows the preview, and the full bitmap is kept on the
		// attachment.
		if (requestCode == 6) {

			attachment.imageView.setImageBitmap(null);
			RequestCreator imageRequest = Picasso.with(getContext()).load(intent.getData());
			imageRequest.noPlaceholder();
			imageRequest.centerCrop();
			imageRequest.fit();
			imageRequest.into(attachment.imageView, null);

			Uri uri = null;
			try {
				uri = intent.getData();
				attachment.bitmap =  MediaStore.Images.Media.getBitmap(
						getActivity().getContentResolver(), uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 7) {
			// 7 is the camera photo, written to photoFile and read under the same FileProvider
			// authority used when starting the capture.
			final Uri tempImageUri = FileProvider.getUriForFile(
					getContext(),
					getContext()
							.getApplicationContext()
							.getPackageName()
							+ ".provider",
					photoFile);
			Bitmap bitmap = null;
			try {
				bitmap = ActivityHelper.getBitmapFromUri(getContext(), tempImageUri);
				attachment.imageView.setImageBitmap(null);
				RequestCreator requestLoad = Picasso.with(getContext()).load(
						bitmapToUri(getContext(), bitmap));
				requestLoad.noPlaceholder();
				requestLoad.centerCrop();
				requestLoad.fit();
				requestLoad.into(attachment.imageView, null);
				attachment.bitmap = bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 8) {
			// 8 is a gallery video. The Uri is stored first, so it stays on the attachment even
			// when no thumbnail can be made and the method returns early.
			attachment.imageView.setImageBitmap(null);
			attachment.uri = intent.getData();
			String filePath = AppUtils.getPathFromUri(getContext(), attachment.uri);
			Bitmap thumb = filePath != null ? ThumbnailUtils.createVideoThumbnail(filePath,
					MediaStore.Images.Thumbnails.MICRO_KIND) : null;
			if (thumb == null) {
				return;
			}
			RequestCreator imageRequest = Picasso.with(getContext()).load(
					bitmapToUri(getContext(), thumb));
			imageRequest.noPlaceholder();
			imageRequest.centerCrop();
			imageRequest.fit();
			imageRequest.into(attachment.imageView, null);
		} else if (requestCode == 9) {
			// 9 is a recorded video from VideoCaptureActivity, shown by its thumbnail.
			attachment.uri = intent.getData();
			attachment.imageView.setImageBitmap(null);
			String filePath = AppUtils.getPathFromUri(getContext(), attachment.uri);
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath,
					MediaStore.Images.Thumbnails.MICRO_KIND);
			RequestCreator imageRequest = Picasso.with(getContext()).load(
					bitmapToUri(getContext(), thumb));
			imageRequest.noPlaceholder();
			imageRequest.centerCrop();
			imageRequest.fit();
			imageRequest.into(attachment.imageView, null);
		}
		}
		else if ((requestCode & 0xffff) < 6 || (requestCode & 0xffff) > 9) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * Inserts the bitmap into the media store under the title "Title" and returns the parsed
	 * location, adding a new gallery image on each call.
	 */
	public final Uri bitmapToUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Places tiles on a grid of 2 columns by 5 rows, tracked in usedCells[x][y]. Each tile starts
	 * at p and its cells are marked; the next start is the first free cell, scanning rows from the
	 * top and columns from left to right. For example, spans (2,1), (1,1) and (1,1) place the
	 * tiles at (0,0), (0,1) and (1,1). The last tile's cells are not marked, since no tile follows
	 * it.
	 */
	public final void layoutHomeTiles() {
		boolean[][] usedCells = new boolean[2][5];
		Point p = new Point(0, 0);

		for (int i = 0; i < this.homeTiles.size(); i++) {
			int xSpan = ((HomeGridItem)this.homeTiles.get(i)).size.x;
			int ySpan = ((HomeGridItem)this.homeTiles.get(i)).size.y;
			RelativeLayout tile = ((HomeGridItem)homeTiles.get(i)).createView(getActivity());
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			// Sizes are cell size times span, so a 2-wide tile with cellWidth 300 is 600 pixels
			// wide.
			params.width = cellWidth * xSpan;
			params.height = cellHeight * ySpan;
			params.columnSpec = GridLayout.spec(p.x, xSpan);
			params.rowSpec = GridLayout.spec(p.y, ySpan);
			tile.setLayoutParams(params);

			// Mark spaces filled
			if (i < homeTiles.size() - 1) {
				for (int j = 0; j < ySpan; j++) {
					for (int k = 0; k < xSpan; k++) {
						usedCells[p.x + k][p.y + j] = true;
					}
				}

				// Find next space

				int y = 0;
				int x;
				boolean done = false;

				// When no free cell remains, the loop ends with y at 5 and x at 0.
				while (true) {
					x = 0;
					if (y >= 5) {
						break;
					}
					for (; x < 2; x++) {
						if (!usedCells[x][y]) {
							done = true;
							break;
						}
					}

					if (done) {
						break;
					}
					y++;
				}

				p.x = x;
				p.y = y;
			}

			if(tile.getParent() != null) {
				((GridLayout)tile.getParent()).removeView(tile);
			}

			RelativeLayout t = ((HomeGridItem)homeTiles.get(i)).createView(getActivity());
			homeGrid.addView(t);
		}
	}

	/**
	 * Reads IncludeProfile, which is false when absent. If profile data is wanted but no first
	 * name is stored, it offers to create a profile, with ProfileOpenListener and
	 * BackPressListener handling the buttons. Null or empty input keeps the previous
	 * includeProfile.
	 */
	public final void checkIncludeProfile(String jsonStr)
	{
		if(jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				includeProfile = jsonObject.optBoolean("IncludeProfile");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(includeProfile && !UserPrefs.hasFirstName(getActivity()))
		{
			new AlertDialog.Builder(getActivity())
					.setMessage("This form requires a profile. Would " +
							"you like to enter your profile now?")
					.setTitle("Profile Required")
					.setPositiveButton("Create Profile", new ProfileOpenListener
							(this))
					.setNegativeButton("Cancel", new BackPressListener
							(this))
					.create()
					.show();
		}
	}

	/**
	 * Offers capture or gallery for an image. ImagePickerListener receives the tapped index and
	 * these items.
	 */
	public final void showImageSourceDialog() {

		final CharSequence[] items = { "Capture image", "Select from gallery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select");
		builder.setCancelable(true);
		builder.setItems(items, new ImagePickerListener(this, items));
		builder.show();
	}

	/**
	 * Video counterpart, handled by CaptureOrGalleryListener.
	 */
	public final void showVideoSourceDialog() {

		final CharSequence[] items = { "Capture video", "Select from gallery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select");
		builder.setCancelable(true);
		builder.setItems(items, new CaptureOrGalleryListener(this, items));
		builder.show();
	}

	/**
	 * The elementType, name and account keys are what parseScreenElements reads for
	 * "my-account-detais" and "my-account-payment"; accountId is kept for the payment address.
	 * Also overwrites the shared staticScreenName, which loadProfile reads as session JSON.
	 */
	public String buildAccountPayload(String elementType, String title,
									  PaymentAccount account) {
		JsonObject json = new JsonObject();
		json.addProperty("elementType", elementType);
		json.addProperty("name", account.name);
		json.addProperty("title", title);

		JsonObject vehicle = new JsonObject();
		vehicle.addProperty("year", account.year);
		vehicle.addProperty("make", account.make);
		vehicle.addProperty("model", account.model);

		JsonObject accountDetails = new JsonObject();
		accountDetails.addProperty("accountNumber", (account.accountNumber));
		accountDetails.addProperty("accountId", account.accountId);
		accountDetails.add("vehicle", vehicle);
		// The amounts are boxed as Double so Gson writes them as JSON numbers.
		accountDetails.addProperty("amountDue", Double.valueOf(account.amountDue));
		accountDetails.addProperty("dueDate", account.dueDate);

		accountDetails.addProperty("totalBalance", Double.valueOf(account.totalBalance));
		accountDetails.addProperty("originalBalance", Double.valueOf(account.originalBalance));

		json.add("account", accountDetails);
		CustomScreenActivity.staticScreenName =  json.toString();
		return json.toString();
	}

	/**
	 * The keys line up with the "my-account-payment-confirmed" branch of parseScreenElements:
	 * message becomes the label, title the name and messageType the inputType. This method also
	 * overwrites staticScreenName.
	 */
	public String buildMessagePayload(String elementType, String name, String message, String
			messageType) {

		JsonObject json = new JsonObject();
		json.addProperty("elementType", elementType);
		json.addProperty("message", message);
		json.addProperty("messageType", messageType);
		json.addProperty("title", name);
		CustomScreenActivity.staticScreenName =  json.toString();
		return json.toString();
	}

	/**
	 * Replaces wheelAdapter with a new WheelAdapter over wheelValues and passes startEnabled to
	 * that adapter.
	 */
	public final void setupSpinner(Spinner spinner, List wheelValues, boolean startEnabled) {
		wheelAdapter = new WheelAdapter(getActivity(), android.R.layout
				.simple_spinner_item, wheelValues, startEnabled);
		wheelAdapter.setDropDownViewResource(android.R.layout
				.simple_spinner_dropdown_item);
		spinner.setAdapter(wheelAdapter);
	}

	/**
	 * When showTitle is set, chooses the header title from the screen JSON: text containing
	 * "accounts" gives "My Accounts", text containing "Sign In" gives "Restore Profile", and
	 * anything else uses the title key, or "" when it is absent. Null or empty JSON collapses the
	 * header instead.
	 */
	public final void updateTitle(String jsonStr)
	{
		if(jsonStr != null && jsonStr.length() > 0) {
			if(showTitle) {
				try {
					if (jsonStr.contains("accounts")) {
						titleView.setText("My Accounts");
					} else if (jsonStr.contains("Sign In")) {
						titleView.setText("Restore Profile");
					} else {
						JSONObject jsonObject = new JSONObject(jsonStr);
						titleView.setText(jsonObject.optString("title"));
					}
					headerLayout.setBackgroundColor(Color.parseColor("#646060"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			clearHeader();
		}
	}

	/**
	 * MM/dd/yyyy with Locale.US, independent of the device locale.
	 */
	public final void setDateText(TextEditCompoundView txtDate, Calendar cal)
	{
		String myFormat = "MM/dd/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		txtDate.setText(sdf.format(cal.getTime()));
	}

	/**
	 * Acts on the command of the tapped button. "Enter as Guest" sends only bundleIdentifier,
	 * "Change Number" clears the body and reloads the screen from jsonStr, "Create an Account"
	 * opens ProfileActivity with request code 1, and "Resend Code" sends only the hidden fields.
	 * Any other command sends the hidden fields plus the visible answers, but stops at the first
	 * blank required text field, showing its error and focusing it without sending.
	 */
	public final void submitForm(String customFormUrl, String jsonStr, boolean includeProfile, String command) {
		try {
			String value = command;
			JSONObject jsonObject = new JSONObject();
			switch (value) {
				case "Enter as Guest":
					jsonObject.put("bundleIdentifier", getString(R.string.bundle_id));
					FormRequestTask task = new FormRequestTask(this, this);
					// FormRequestTask receives the payload, the target URL, jsonStr and
					// includeProfile as text, in that order.
					task.execute(jsonObject.toString(), customFormUrl, jsonStr, Boolean.toString(includeProfile));

					break;
				case "Change Number":
					this.bodyLayout.removeAllViews();
					this.bodyLayout.requestLayout();
					this.screenElements = new ArrayList();
					new CustomFormLoadTask(this, null).execute(jsonStr);
					break;
				case "Create an Account":
					startActivityForResult(new Intent(getContext(),
							ProfileActivity.class), 1, null);
					break;
				case "Resend Code":
					for (NameValuePair prop : (List<NameValuePair>) hiddenFields) {
						jsonObject.put(prop.name, prop.value);
					}
					new FormRequestTask(this, this).execute(jsonObject.toString(), customFormUrl, jsonStr, Boolean.toString(includeProfile));
					break;
				default:
					for (NameValuePair prop : (List<NameValuePair>) hiddenFields) {
						jsonObject.put(prop.name, prop.value);
					}

					for (VehicleAttachment a : (List<VehicleAttachment>) screenElements) {
						if(!a.elementType.equals("button")) {
							if (a.elementType.equals("checkbox-with-wheel-picker")){
								// Wheel pickers report the element's value under its name instead
								// of reading the view.
								jsonObject.put(a.name, a.value);

							}
							else if (bodyLayout.findViewWithTag(a.label) instanceof TextEditCompoundView) {
								TextEditCompoundView txt = bodyLayout.
										findViewWithTag(a.label);
								if (a.required && (txt.getText() == null || txt.getText().isEmpty())) {
									txt.setErrorMessage(a.label + " is required!");
									txt.requestFocus();
									return;
								}

								// The element name is the preferred key, and unnamed fields are
								// keyed by their label.
								if(a.name == null) {
									jsonObject.put(a.label, txt.getText());
								}
								else
								{
									jsonObject.put(a.name, txt.getText());
								}

							} else {
								// Other elements take a matching entry from responses, always
								// under the single key "Response", so with several matches the
								// last one wins.
								for (AttachmentUpload res : (List<AttachmentUpload>) responses) {
									if (res.fieldLabel.equals(a.label)) {
										jsonObject.put("Response", res.value);
									}
								}
							}
						}
					}

					new FormRequestTask(this, this).execute(jsonObject.toString(), customFormUrl, jsonStr, Boolean.toString(includeProfile));
			}
		}
		catch (JSONException ex)
		{
				ex.printStackTrace();
		}

	}

	/**
	 * Builds a Vehicle from one customerVehicles entry. optString gives "" for a missing key, so
	 * an absent vin, mileage or odometer becomes an empty string. id is set only when present and
	 * non-zero.
	 */
	public final Vehicle parseVehicle(JSONObject jsonObject) {
		Vehicle v = new Vehicle();
		if (jsonObject.optString("vin") != null) {
			v.setVin(jsonObject.optString("vin"));
		}
		if (jsonObject.optLong("id", 0) != 0) {
			v.setId(jsonObject.optLong("id"));
		}
		v.setYear(jsonObject.optString("year"));
		v.setMake(jsonObject.optString("make"));
		v.setModel(jsonObject.optString("model"));
		v.setCustomerProfileId(jsonObject.optInt("customerProfileId"));

		if (jsonObject.optString("estimatedAnnualMilage") != null) {
			v.setEstimatedAnnualMileage(jsonObject.optString("estimatedAnnualMilage"));
		}

		if (jsonObject.optString("odometerReading") != null) {
			v.setOdometerReading(jsonObject.optString("odometerReading"));
		}
		return  v;
	}

	/**
	 * Opens the database, writes one vehicle and releases the database again on each call.
	 */
	public final void saveVehicle(Vehicle v)
	{
		vehicleStore.openDatabase();
		vehicleStore.createVehicle(v);
		vehicleStore.release();
	}

	/**
	 * Returns null for null or empty input or when any JSONException occurs; otherwise returns the
	 * elements of one screen. The input shape is recognized by substrings: an account detail or
	 * payment payload, an accounts list, or a general screenElements array. hiddenFields is
	 * replaced at the start of every non-empty call.
	 */
	public final List parseScreenElements(String jsonStr)
	{
		if(jsonStr != null && jsonStr.length() > 0) {
			List va = new ArrayList();
			this.hiddenFields = new ArrayList();
			try {
				if (jsonStr.contains("my-account-detais") ||
						jsonStr.contains("my-account-payment")
						|| jsonStr.contains("my-account-payment-confirmed")) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					VehicleAttachment value = new VehicleAttachment();
					value.elementType = jsonObject.getString("elementType");
					// "my-account-payment-confirmed" also contains "my-account-payment", so the
					// outer check admits it and this check separates it.
					if (!jsonStr.contains("my-account-payment-confirmed")) {
						value.name = jsonObject.getString("name");
						List items = new ArrayList();
						PaymentAccount payment = PaymentAccount.fromJson(jsonObject.getJSONObject("account"));
						items.add(payment);
						value.accounts = items;
					}
					else
					{
						value.label = jsonObject.getString("message");
						value.name = jsonObject.getString("title");
						try {
							value.inputType = jsonObject.getString("messageType");
						}
						catch (Exception ex)
						{
							//Ignore if the state is not there
						}
					}
					va.add(value);
				} else {
					if (jsonStr.contains("accounts")) {
						JSONObject jsonAccount = new JSONObject(jsonStr);
						VehicleAttachment account = new VehicleAttachment();
						account.elementType = "account";
						// The name is the first and last name joined by a space, and missing parts
						// become "".
						account.name = jsonAccount.optString("firstName") + " " + jsonAccount.optString("lastName");
						List accountItems = new ArrayList();
						JSONArray accounts = new JSONObject(jsonStr).getJSONArray("accounts");
						for (int i = 0; i < accounts.length(); i++) {
							PaymentAccount b = PaymentAccount.fromJson(accounts.getJSONObject(i));
							b.name = account.name;
							accountItems.add(b);
						}
						account.accounts = accountItems;
						va.add(account);
					} else {
						JSONArray jsonarray = new JSONObject(jsonStr).getJSONArray("screenElements");
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							VehicleAttachment a = new VehicleAttachment();
							a.elementType = jsonobject.optString("elementType");

							// Hidden fields go only to hiddenFields and produce no view.
							if (a.elementType.equals("hidden-text-field")) {
								NameValuePair prop = new NameValuePair(this, jsonobject.optString("elementType"), jsonobject.optString("name"), jsonobject.optString("value"));
								hiddenFields.add(prop);
								continue;
							}

							String value = null;
							try {
								value = jsonobject.getString("value");
							} catch (Exception ex) {
								//Ignore if the state is not there
							}

							if (value != null) {
								a.value = value;
							}

							if (a.elementType.equals("checkbox-with-wheel-picker")) {
								a.label = jsonobject.getString("fieldLabel");
								a.name = jsonobject.getString("name");

								a.required = jsonobject.getBoolean("isRequired");
								a.value = jsonobject.getString("value");
								// Stored in the static checkboxValue, so the last wheel picker
								// parsed decides the initial checkbox state in populateForm.
								checkboxValue = a.value;

								JSONArray jsonarray2 = new JSONObject(jsonobject.toString()).getJSONArray("wheelValues");
								List items = new ArrayList();
								for (int j = 0; j < jsonarray2.length(); j++) {
									JSONObject jsonobject2 = jsonarray2.getJSONObject(j);
									AttachmentItem item = new AttachmentItem(jsonobject2.getString("label"), jsonobject2.getString("value"));
									items.add(item);
								}
								a.wheelValues = items;
							} else if (a.elementType.equals("button")) {
								a.label = jsonobject.getString("label");
								try {
									a.background = jsonobject.getBoolean("background");
								} catch (Exception ex) {

								}
								try {
									a.alignment = jsonobject.getString("alignment");
								} catch (Exception ex) {
									a.alignment = "right";
								}
								// Wrap a single "action" object into an array so it parses like a list
								String jsonString = jsonobject.toString().replace("}}", "}]}");
								jsonString = jsonString.replace("\"action\":{\"", "\"action\":[" +
										"{\"");
								try {
									JSONArray jsonarray3 = new JSONObject(jsonString).getJSONArray("action");
									for (int j = 0; j < jsonarray3.length(); j++) {
										JSONObject jsonobject3 = jsonarray3.getJSONObject(j);
										a.uri = jsonobject3.getString("uri");
										a.command = jsonobject3.getString("command");
										boolean includeProfile = jsonobject3.optBoolean
												("includeProfile");
									}
								} catch (Exception ex) {

								}
							} else if (a.elementType.equals("image")) {
								// A missing uri leaves uri null for ImageLoadTask.
								try {
									a.uri = jsonobject.getString("uri");
								} catch (Exception ex) {
									a.uri = null;
								}
							} else if (!a.elementType.equals("paragraph")) {
								// Every type other than paragraph requires fieldLabel. getString
								// throws without it, and the whole parse then returns null.
								a.label = jsonobject.getString("fieldLabel");
								a.required = jsonobject.optBoolean("isRequired", false);
							} else {
								// Paragraphs need value, while fieldLabel is optional and may stay
								// null.
								a.value = jsonobject.getString("value");
								String fieldLabel = null;
								try {
									fieldLabel = jsonobject.getString("fieldLabel");
								} catch (Exception ex) {
									//Ignore if the state is not there
								}
								a.label = fieldLabel;
							}

							// Textboxes also need inputType, while name is optional.
							if (a.elementType.equals("textbox")) {
								a.inputType = jsonobject.getString("inputType");
								try {
									a.name = jsonobject.getString("name");
								} catch (JSONException ex) {
									//Ignore if the state is not there
								}
							}
							va.add(a);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return va;
		}
		return null;
	}
}
