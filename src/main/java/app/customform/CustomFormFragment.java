/*
 * Builds an on-screen form from a JSON definition, checks required fields when the send menu item
 * is tapped, uploads any image or video attachments and posts the answers. onActivityCreated
 * either parses a definition already held in formDefinition, setting customFormId to "", or starts
 * FormPostTask to fetch one by the CUSTOM_FORM_ID argument. parseFormFields adds one view per
 * field to formLayout and tags it with the field label, and validation and submitForm later find
 * each view again through that tag. Camera and gallery results land in selectedAttachment, which
 * the attachments list also holds. The send handler then either starts one AttachmentUploadTask
 * per attachment or calls submitForm directly, which sends a flat id-to-value object when
 * customFormId is empty and a CustomFormId with a Responses array otherwise.
 */
package app.customform;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.views.SpinnerCompoundView;
import com.valvivex.dealerapp.pro.logic.views.TermsConditionsCompoundView;
import com.valvivex.dealerapp.pro.logic.views.TextEditCompoundView;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.VideoCaptureActivity;

import app.accident.data.model.AttachmentUpload;
import app.accident.data.model.FormField;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.net.UserPrefs;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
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

public class CustomFormFragment extends Fragment {
    /**
     * Request codes for the camera and gallery intents. onActivityResult treats 6 to 9 as one
     * range when a pick is cancelled, so these four values must stay contiguous.
     */
    private static final int TAKE_PHOTO_RESULT = 7;
    private static final int GET_PHOTO_RESULT = 6;
    private static final int TAKE_VIDEO_RESULT = 9;
    private static final int GET_VIDEO_RESULT = 8;
    /**
     * Response types and JSON keys of the form definition. The type strings are case labels in
     * parseFormFields, which compiles only because each is final with a literal initializer, so
     * they must stay that way.
     */
    private final String TERMS = "terms";
    private final String CHECKBOX = "check";
    private final String FORM_FIELDS = "FormFields";
    private final String FIELD_LABEL = "FieldLabel";
    private final String LIST = "list";
    private final String LABEL = "label";
    private final String ID = "Id";
    private final String IMAGE = "image";
    private final String LINK = "link";
    private final String IMAGE_ATTACHMENT = "image_attachment";
    private final String VIDEO_ATTACHMENT = "video_attachment";
    private final String INPUT_TYPE = "InputType";
    private final String DATE = "date";
    private final String RESPONSE_TYPE = "ResponseType";
    private final String IS_REQUIRED = "IsRequired";
    private final String NAME = "Name";
    private final String INCLUDE_PROFILE = "IncludeProfile";
    private final String SHORT_TEXT = "short_text";
    private final String PARAGRAPH = "paragraph";
    /**
     * When this is non-empty before onActivityCreated runs, the form is built from this text
     * without any fetch, and customFormId is set to "".
     */
    public String formDefinition;
    public String extraText;
    /**
     * JSON text of the last submission, kept after submitForm hands it to CompletedFormsTask.
     */
    public String requestBody;
    /**
     * Found through the host activity in onActivityCreated. Every generated field view is added
     * here and looked up again by its label tag.
     */
    public LinearLayout formLayout;
    /**
     * Selects the submission shape in submitForm: "" gives a flat object keyed by field ids, and
     * any other value gives a CustomFormId plus a Responses array.
     */
    public String customFormId;
    /**
     * Stays null when the definition is missing or any entry fails to parse. In that case no field
     * views are built and the send item is not handled.
     */
    public List<FormField> formFields;
    /**
     * Starts true, but parseFormFields overwrites it from IncludeProfile, and optBoolean yields
     * false when that key is absent.
     */
    public boolean includeProfile = true;
    /**
     * Attachment that the next camera or gallery result is written into. A cancelled pick removes
     * it from attachments.
     */
    public AttachmentUpload selectedAttachment;
    /**
     * Target file for a full-size camera photo. openCamera creates it, and the TAKE_PHOTO_RESULT
     * branch reads it back through the same FileProvider authority.
     */
    public File photoFile;
    /**
     * Created empty in onActivityCreated and matched to form fields by fieldLabel when validating
     * and submitting.
     */
    public List<AttachmentUpload> attachments;
    /**
     * Set once in onCreate from getContext().
     */
    public Context fragmentContext;
    /**
     * Remembers which capture asked for a permission, so onRequestPermissionsResult retries the
     * same one after a grant.
     */
    private boolean videoCaptureRequested;

    /**
     * Checks CAMERA first and RECORD_AUDIO second, asking for only one at a time. After each
     * grant, onRequestPermissionsResult calls this method again, so a user who lacks both sees two
     * prompts before capture starts. Below API 23 the permission branches are skipped because
     * their condition also requires SDK_INT >= M.
     */
    public static void openVideoCapture(CustomFormFragment fragment) {
        if (AppUtils.hasSystemFeature(fragment.getActivity(), PackageManager.FEATURE_CAMERA)) {
            fragment.videoCaptureRequested = true;
            if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both permission requests use code 1. onRequestPermissionsResult relies on
                // videoCaptureRequested, not on the code, to decide what to retry.
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else {
                // The result returns under TAKE_VIDEO_RESULT, and its data Uri points at the
                // recorded video.
                fragment.startActivityForResult(new Intent(fragment.getContext(), VideoCaptureActivity.class), TAKE_VIDEO_RESULT, null);
            }
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.noCameraMessage), Toast.LENGTH_LONG).show();
        }
    }

    public void logClick(String paramString) {
        System.out.println("Click on " + paramString);
    }

    /**
     * Uses the same permission pattern as openVideoCapture, but only for CAMERA. Clearing the flag
     * makes a later grant retry the photo capture.
     */
    public final void openCamera() {
        if (AppUtils.hasSystemFeature(getActivity(), PackageManager.FEATURE_CAMERA)) {
            videoCaptureRequested = false;
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Named after the current time in milliseconds, so each capture gets a fresh file
                // in the external storage root.
                photoFile = new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg");
                // The authority is the app package name plus ".provider". onActivityResult builds
                // the same authority to read the photo, so both places must change together.
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", photoFile);
                // With EXTRA_OUTPUT the camera writes the full image into photoFile instead of
                // returning a thumbnail. This is why the result branch reads the file rather than
                // the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                startActivityForResult(takePictureIntent, TAKE_PHOTO_RESULT, null);
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.noCameraMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers capture or gallery. ImageSourceDialogListener receives the tapped index together with
     * the same items array.
     */
    public final void showImagePicker() {
        final CharSequence[] items = {"Capture image", "Select from gallery"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle("Select");
        alertDialog.setCancelable(true);

        alertDialog.setItems(items, new ImageSourceDialogListener(this, items));
        alertDialog.show();
    }

    /**
     * Video counterpart of showImagePicker, handled by VideoSourceDialogListener.
     */
    public final void showVideoPicker() {
        final CharSequence[] items = {"Capture video", "Select from gallery"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle("Select");
        alertDialog.setCancelable(true);

        alertDialog.setItems(items, new VideoSourceDialogListener(this,  items));
        alertDialog.show();
    }

    /**
     * Collects the current answers from the views in formLayout and from the attachments list,
     * builds one JSON body and passes it to CompletedFormsTask. Nothing is sent when a
     * JSONException stops the build; in the flat branch this happens before any merge with the
     * original object.
     */
    public final void submitForm() {
        JSONObject finalResult = null;
        if(customFormId.length() == 0){
            JSONObject objParams = null;
            objParams = new JSONObject();
            try {
                for (FormField temp : formFields) {
                    // In flat mode a field without an Id has no key to report and is skipped.
                    // optString gave "" for a missing Id.
                    if(temp.id.length() > 0){
                        // The view is found by its label tag, so two fields with the same label
                        // both resolve to the first such view.
                        if (formLayout.findViewWithTag(temp.label) instanceof TextEditCompoundView) {
                            TextEditCompoundView tempView = ((TextEditCompoundView) formLayout.findViewWithTag(temp.label));
                            // Hidden views are left out of the object entirely rather than sent as
                            // empty.
                            if(tempView.getVisibility() == View.VISIBLE){
                                objParams.put(temp.id, tempView.getText());
                            }
                        } else if (formLayout.findViewWithTag(temp.label) instanceof SpinnerCompoundView) {
                            SpinnerCompoundView tempView = ((SpinnerCompoundView) formLayout.findViewWithTag(temp.label));
                            if(tempView.getVisibility() == View.VISIBLE){
                                // Spinners report a 1-based position through formatPosition, so
                                // the third entry (position 2) is sent as "3".
                                objParams.put(temp.id, formatPosition(temp.id, tempView.spinner.getSelectedItemPosition()));
                            }
                        }  else {
                            // Views of any other kind, or a label with no view, take their value
                            // from attachments with the same fieldLabel. When several match, the
                            // later put overwrites the earlier value.
                            for (AttachmentUpload attachmentUpload : attachments) {
                                if(temp.label.equals(attachmentUpload.fieldLabel)){
                                    objParams.put(temp.id, attachmentUpload.value);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning here sends nothing, so a single failing put drops the whole
                // submission.
                return;
            }

            String newJsonString = "";
            if(getArguments() != null){
                // ORIGINAL_OBJECT in the arguments holds a JSON object that the collected answers
                // are merged into, so its untouched keys are sent back as well.
                newJsonString = getArguments().getString("ORIGINAL_OBJECT", "");
            }

            try{
                if(newJsonString.length() > 0){
                    JSONObject newJson = new JSONObject(newJsonString);
                    // AppUtils.mergeJson combines objParams into newJson, and that combined object
                    // is what gets sent.
                    AppUtils.mergeJson(newJson, objParams);
                    finalResult = newJson;
                } else {
                    finalResult = objParams;
                }
            } catch (JSONException e){
                e.printStackTrace();
                // If the original object does not parse, only the collected answers are sent.
                finalResult = objParams;
            }
        } else {
            // Tracked form: every field becomes one FieldLabel/Response entry in the Responses
            // array. The profile entries come first when includeProfile is set.
            JSONObject objParams = null;
            try {
                objParams = new JSONObject();
                objParams.put("CustomFormId", customFormId);
                JSONArray array = new JSONArray();

                if(includeProfile) {
                    array = addProfileResponses(array);
                }

                // Each field gets an entry even without a response; such an entry holds only its
                // FieldLabel.
                for (FormField temp : formFields) {
                    JSONObject object = new JSONObject();
                    object.put("FieldLabel", temp.label);

                    if (formLayout.findViewWithTag(temp.label) instanceof TextEditCompoundView) {
                        TextEditCompoundView tempView = ((TextEditCompoundView) formLayout.findViewWithTag(temp.label));
                        object.put("Response", tempView.getText());
                    } else {
                        for (AttachmentUpload attachmentUpload : attachments) {
                            if(temp.label.equals(attachmentUpload.fieldLabel)){
                                object.put("Response", attachmentUpload.value);
                            }
                        }
                    }

                    array.put(object);
                }
                objParams.put("Responses", array);
                finalResult = objParams;

            } catch (JSONException e) {
                // finalResult stays null here, so the check below skips sending.
                e.printStackTrace();
            }

        }
        // finalResult is null only when the tracked branch failed, because the flat branch either
        // returned earlier or produced an object.
        if(finalResult != null){
            System.out.println(finalResult.toString());
            requestBody = finalResult.toString();
            CompletedFormsTask task = new CompletedFormsTask(this);
            task.execute(requestBody);
        }

    }

    @Override
    public void onCreate(Bundle savedinstanceState){
        super.onCreate(savedinstanceState);
        fragmentContext = getContext();
    }

    /**
     * Parses the definition and builds the form in formLayout, so formLayout must already be set,
     * as onActivityCreated does before calling this. Each FormFields entry needs FieldLabel, since
     * getString throws without it; IsRequired, ResponseType, Id and InputType are optional. The
     * same text is parsed again for the toolbar title from Name and for IncludeProfile. The
     * profile prompt is shown before any field view is added.
     */
    public final void parseFormFields(String paramString) {
        List<FormField> formFields = null;
        if(paramString != null && paramString.length() > 0){
            formFields = new ArrayList<>();
            try {
                JSONObject tempObject = new JSONObject(paramString);
                JSONArray array = tempObject.getJSONArray(FORM_FIELDS);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    FormField temp = new FormField();
                    temp.label = object.getString(FIELD_LABEL);
                    // IsRequired defaults to false, so only an explicit true adds the asterisk and
                    // the send-time checks.
                    temp.required = object.optBoolean(IS_REQUIRED, false);
                    temp.responseType = object.optString(RESPONSE_TYPE);
                    temp.id = object.optString(ID);
                    temp.inputType = object.optString(INPUT_TYPE);
                    formFields.add(temp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // One malformed entry discards the whole list, leaving formFields null and the
                // form empty.
                formFields = null;
            }
        }
        // Null or empty input also leaves formFields null.
        this.formFields = formFields;
        if(paramString != null && paramString.length() > 0) {
            try {
                // The host activity must be an ActionBarTabs; any other host makes the cast throw.
                JSONObject object = new JSONObject(paramString);
                ((ActionBarTabs) getActivity()).setToolbarTitle(object.optString(NAME));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(paramString != null && paramString.length() > 0){
            try {
                JSONObject object = new JSONObject(paramString);
                // With null or empty input this step is skipped, and includeProfile keeps its
                // previous value, which is true by default.
                includeProfile = object.optBoolean(INCLUDE_PROFILE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The prompt appears when the form wants profile data but no first name is stored.
        // ProfileOpenClickListener and BackClickListener handle the two buttons.
        if(includeProfile && !UserPrefs.hasFirstName(getActivity())){
            new AlertDialog.Builder(getActivity())
                    .setMessage("This form requires a profile. Would " +
                            "you like to enter your profile now?")
                    .setTitle("Profile Required")
                    .setPositiveButton("Create Profile", new ProfileOpenClickListener(this))
                    .setNegativeButton("Cancel", new BackClickListener(this))
                    .create().show();
        }

        if (formFields == null) {
            return;
        }
        for (FormField formField : formFields) {
            // Matching is exact and case-sensitive. A type that matches no case, including the ""
            // produced by a missing ResponseType, adds no view for that field.
            switch (formField.responseType) {
                case SHORT_TEXT:
                case PARAGRAPH:
                    // short_text and paragraph share this builder and differ only in the
                    // single-line mode set below.
                    TextEditCompoundView underLineEditTextField = new TextEditCompoundView(getContext());
                    if(formField.required){
                        // Required fields show their label with a trailing asterisk.
                        underLineEditTextField.showError(formField.label + "*");
                    } else {
                        underLineEditTextField.showError(formField.label);
                    }

                    // The label tag is the key by which submitForm and onOptionsItemSelected find
                    // this field again.
                    underLineEditTextField.setTag(formField.label);
                    underLineEditTextField.applyInputType(formField.inputType);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so these margins do not scale with screen density.
                    params1.setMargins(16,8,16,8);
                    underLineEditTextField.setLayoutParams(params1);

                    if(formField.responseType.equalsIgnoreCase(PARAGRAPH)){
                        underLineEditTextField.setSingleLine(false);
                    } else {
                        underLineEditTextField.setSingleLine(true);
                    }

                    formLayout.addView(underLineEditTextField);
                    break;
                case CHECKBOX:
                    // Plain checkbox. Only the send-time check reads its state, and only when the
                    // field is required.
                    CheckBox checkBox = new CheckBox(getContext());
                    checkBox.setTag(formField.label);
                    checkBox.setTextColor(Color.BLACK);
                    checkBox.setText(formField.label);
                    // A ColorStateList uses the first state set that matches, in order: an enabled
                    // box takes black and a disabled one takes red.
                    int[][] states = new int[][] {
                            new int[] {android.R.attr.state_enabled}, // enabled
                            new int[] {-android.R.attr.state_enabled}, // disabled
                            new int[] {-android.R.attr.state_checked}, // unchecked
                            new int[] {android.R.attr.state_pressed}  // pressed
                    };

                    int[] colors = new int[] {
                            Color.BLACK,
                            Color.RED,
                            Color.GREEN,
                            Color.RED
                    };

                    ColorStateList myColorStateList = new ColorStateList(states, colors);

                    checkBox.setButtonTintList(myColorStateList);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(16,8,16,8);
                    checkBox.setLayoutParams(params2);
                    formLayout.addView(checkBox);
                    break;
                case TERMS:
                    // Both the compound view and its inner text carry the label tag.
                    // findViewWithTag tests a view before its children, so validation gets the
                    // outer view and can read isChecked.
                    TermsConditionsCompoundView checkField = new TermsConditionsCompoundView(getContext());
                    checkField.setTag(formField.label);
                    checkField.termsView.setTag(formField.label);
                    // The primary color comes from AppSettings as a string, and Color.parseColor
                    // throws IllegalArgumentException if that string is not a valid color.
                    checkField.termsView.setTextColor(Color.parseColor(AppSettings.getInstance(getContext()).getPrimaryColor()));
                    checkField.termsView.setText(formField.label);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(16,8,16,8);
                    checkField.setLayoutParams(params3);
                    // Taps on the terms text go to TagActionClickListener. The checked state is
                    // read separately at send time.
                    checkField.termsView.setOnClickListener(new TagActionClickListener(this));
                    formLayout.addView(checkField);
                    break;
                // Link fields are tappable text in the primary color, with clicks handled by
                // TagClickListener.
                case LINK:
                    TextView tv = new TextView(getContext());
                    tv.setText(formField.label);
                    tv.setTag(formField.label);
                    tv.setTextColor(Color.parseColor(AppSettings.getInstance(getContext()).getPrimaryColor()));
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(16,8,16,8);
                    tv.setLayoutParams(params4);
                    tv.setOnClickListener(new TagClickListener(this));
                    formLayout.addView(tv);
                    break;
                // Date fields reuse the text compound view, and setClickAction routes its taps to
                // DatePickerClickListener.
                case DATE:
                    TextEditCompoundView addressField = new TextEditCompoundView(getContext());
                    if(formField.required){
                        addressField.showError(formField.label + "*");
                    } else {
                        addressField.showError(formField.label);
                    }

                    addressField.setTag(formField.label);
                    LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params5.setMargins(16,8,16,8);
                    addressField.setLayoutParams(params5);

                    // Each date field gets its own Calendar, which is handed both to the listener
                    // that opens the picker and to the one that receives the picked date.
                    final Calendar myCalendar = Calendar.getInstance();
                    final CustomFormDateSetListener datePickerDialog = new CustomFormDateSetListener(this, myCalendar, addressField);
                    DatePickerClickListener clickListener = new DatePickerClickListener(this, datePickerDialog, myCalendar);
                    addressField.setClickAction(clickListener);
                    formLayout.addView(addressField);
                    break;
                // The label goes on both the compound view and its spinner. submitForm reads the
                // spinner position from the compound view it finds by tag.
                case LIST:
                    SpinnerCompoundView spinnerCompoundView = new SpinnerCompoundView(getContext());
                    if(formField.required){
                        spinnerCompoundView.setLabel(formField.label + "*");
                    } else {
                        spinnerCompoundView.setLabel(formField.label);
                    }

                    spinnerCompoundView.setTag(formField.label);
                    spinnerCompoundView.spinner.setTag(formField.label);
                    spinnerCompoundView.spinner.setPopupBackgroundResource(R.color.lightGray);
                    // onSpinnerAdapterSet is the hook for supplying entries, and in this class it
                    // only prints the label.
                    onSpinnerAdapterSet(formField.label, spinnerCompoundView.spinner);
                    LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params6.setMargins(16,8,16,8);
                    spinnerCompoundView.setLayoutParams(params6);
                    // Selection changes go to TagItemSelectedListener.
                    spinnerCompoundView.spinner.setOnItemSelectedListener(new TagItemSelectedListener(this));
                    formLayout.addView(spinnerCompoundView);
                    break;
                case LABEL:
                    TextView labelView = new TextView(getContext());
                    labelView.setText(formField.label);
                    labelView.setTag(formField.label);
                    labelView.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params7.setMargins(16,8,16,8);
                    labelView.setLayoutParams(params7);
                    formLayout.addView(labelView);
                    break;
                // An image field gets an empty ImageView whose content is left to onImageSet,
                // which only prints in this class.
                case IMAGE:
                    ImageView progressIn = new ImageView(getContext());
                    progressIn.setTag(formField.label);
                    LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params8.setMargins(16,8,16,8);
                    progressIn.setLayoutParams(params8);
                    onImageSet(formField.label, progressIn);
                    formLayout.addView(progressIn);
                    break;
                // Both attachment kinds use one row: the label text and a 100x100 pixel icon
                // inside a horizontal LinearLayout. The row, not the icon, carries the tag, which
                // is why send-time validation tests for LinearLayout.
                case VIDEO_ATTACHMENT:
                case IMAGE_ATTACHMENT:
                    LinearLayout progressBar = new LinearLayout(getActivity());
                    progressBar.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params9.setMargins(16,8,16,8);
                    progressBar.setLayoutParams(params9);
                    progressBar.setGravity(Gravity.CENTER_VERTICAL);
                    progressBar.setTag(formField.label);

                    TextView textView = new TextView(getActivity());
                    textView.setText(formField.label);
                    textView.setTextColor(getResources().getColor(R.color.lightGray));
                    textView.setTextSize(18);
                    textView.setPadding(0,0,32,0);
                    progressBar.addView(textView);

                    ImageView image = new ImageView(getActivity());
                    LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params10.height = 100;
                    params10.width = 100;
                    params10.setMargins(8, 8, 8, 8);
                    image.setLayoutParams(params10);
                    if(formField.responseType.equals(IMAGE_ATTACHMENT)){
                        image.setBackground(getResources().getDrawable(R.drawable.baseline_add_a_photo_black_48));
                    } else {
                        image.setBackground(getResources().getDrawable(R.drawable.baseline_video_call_black_48));
                    }
                    image.setOnClickListener(new AttachmentClickListener(this, formField));
                    progressBar.addView(image);
                    formLayout.addView(progressBar);
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Only inflates the layout. The field views are added later by parseFormFields.
        View localView = paramLayoutInflater.inflate(R.layout.fragment_custom_form, paramViewGroup, false);
        return localView;
    }

    /**
     * Runs once the activity exists, which the lookup of formLayout through getActivity needs.
     * attachments is recreated here, so earlier picks are dropped whenever this runs again.
     */
    @Override
    public void onActivityCreated(Bundle paramBundle) {
        setHasOptionsMenu(true);
        formLayout = (LinearLayout) getActivity().findViewById(R.id.customFormComponentsLayout);
        attachments = new ArrayList<>();

        if(formDefinition != null && formDefinition.length() > 0){
            // The empty id marks a locally defined form and selects the flat submission shape.
            customFormId = "";
            parseFormFields(formDefinition);
        } else {
            // Without a local definition, the id must come from the CUSTOM_FORM_ID argument, so
            // getArguments() must not be null here.
            customFormId = getArguments().getString("CUSTOM_FORM_ID");
            FormPostTask task = new FormPostTask(this, null);
            // The definition is requested from the configured base URL plus "/api/custom-forms/"
            // and the id.
            task.execute(getActivity().getString(R.string.mLinkAppCenter) + "/api/custom-forms/" + customFormId);
        }
        super.onActivityCreated(paramBundle);
    }

    /**
     * Leaves the screen first, then shows the confirmation toast.
     */
    public void onFormSent(String paramString) {
        Log.d("700Credit", "formSent");
        getActivity().onBackPressed();
        Toast.makeText(getActivity(), "Form sent!", Toast.LENGTH_LONG).show();
    }

    /**
     * Hook called once per image field during parseFormFields; here it only prints the label.
     */
    public void onImageSet(String paramString, ImageView paramImageView) {
        System.out.println("Set Image " + paramString);
    }

    /**
     * Hook called once per list field during parseFormFields; here it only prints the label.
     */
    public void onSpinnerAdapterSet(String paramString, Spinner paramSpinner) {
        System.out.println("Set Adapter Spinner " + paramString);
    }

    /**
     * Selection hook; here it only prints the label and position.
     */
    public void onItemSelected(String paramString, int paramInt, long paramLong) {
        System.out.println("Item Selected: " + paramString + " at position" + paramInt);
    }

    /**
     * MM/dd/yyyy with Locale.US keeps the digits and field order fixed whatever the device locale
     * is.
     */
    public final void setDateText(TextEditCompoundView paramTextEditCompoundView, Calendar paramCalendar) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        paramTextEditCompoundView.setText(format.format(paramCalendar.getTime()));
    }

    /**
     * Appends up to four FieldLabel/Response entries with fixed English labels, in the order first
     * name, last name, email and phone, and skips any stored value that is null. The same array is
     * modified and returned, so callers can use either reference.
     */
    public final JSONArray addProfileResponses(JSONArray array){
        try {
            if(UserPrefs.getFirstName(getContext()) != null){
                JSONObject object = new JSONObject();
                object.put("FieldLabel", "First Name");
                object.put("Response", UserPrefs.getFirstName(getContext()));
                array.put(object);
            }

            if(UserPrefs.getLastName(getContext()) != null){
                JSONObject object = new JSONObject();
                object.put("FieldLabel", "Last Name");
                object.put("Response", UserPrefs.getLastName(getContext()));
                array.put(object);
            }

            if(UserPrefs.getEmailOrEmpty(getContext()) != null){
                JSONObject object = new JSONObject();
                object.put("FieldLabel", "User Email");
                object.put("Response", UserPrefs.getEmailOrEmpty(getContext()));
                array.put(object);
            }

            if(UserPrefs.getPhone(getContext()) != null){
                JSONObject object = new JSONObject();
                object.put("FieldLabel", "User Phone");
                object.put("Response", UserPrefs.getPhone(getContext()));
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Sends one attachment as a PUT to its uploadUrl and returns the HTTP status code, or 0 when
     * any IOException occurs. Images are JPEG-compressed at quality 50 straight into the request
     * body. Videos are resolved to a file path and read fully into memory first.
     */
    public final Integer uploadFile(AttachmentUpload upload){
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(upload.uploadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");

            // The type field decides both the Content-Type header and how the body is written, so
            // the two checks must agree.
            if(upload.type.equals(IMAGE_ATTACHMENT)){
                urlConnection.setRequestProperty("Content-Type", "image/jpeg");
            } else {
                urlConnection.setRequestProperty("Content-Type", "video/mp4");
            }

            OutputStream out = urlConnection.getOutputStream();

            if(upload.type.equals(IMAGE_ATTACHMENT)){
                upload.bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } else {
                String path = AppUtils.getPathFromUri(getContext(), upload.uri);
                Log.d("GET_URL", "UploadPath - " + path);
                Log.d("GET_URL", "UploadPathFull - " + upload.uri.toString());

                // When the Uri does not resolve to a path, nothing is written and the PUT goes out
                // with an empty body.
                if(path != null){
                    File file = new File(path);
                    Log.d("GET_URL", "Video size: " + file.length()/1024 + "KB");
                    RandomAccessFile f = new RandomAccessFile(file, "r");
                    byte[] b;                         //byte array
                    try {
                        long longlength = f.length();       // File size (data type long)
                        // The int cast detects files too big for one array. For example, a
                        // 3,000,000,000-byte file casts to -1,294,967,296, which differs from the
                        // long and triggers the IOException.
                        int length = (int) longlength;      // File size (data type int)
                        if (length != longlength)
                            throw new IOException("File size >= 2 GB");
                        b = new byte[length];
                        f.readFully(b);
                    } finally {
                        // close RandomAccessFile instance
                        f.close();
                    }
//writing
                    out.write(b);
                } else{
                    Log.d("GET_URL", "Fail: " + upload.uri);
                }
            }

            // Closing the stream completes the body. getResponseCode then sends the request if
            // needed and waits for the reply.
            out.flush();
            out.close();
            Log.d("GET_URL", urlConnection.getResponseMessage());
            Log.d("GET_URL", Integer.toString(urlConnection.getResponseCode()));
            // HttpURLConnection keeps the status after the first getResponseCode call, so this
            // repeated call does not send the request again.
            return urlConnection.getResponseCode();
        } catch (IOException e){
            Log.d("GET_URL", e.getMessage());
        } finally {
            if (urlConnection != null) {
                // Disconnect runs on every path, including after the return above.
                urlConnection.disconnect();
            }
        }

        return 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        // The send item from this menu is the one onOptionsItemSelected handles.
        paramMenuInflater.inflate(R.menu.action_bar_email, paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        if (paramMenuItem.getItemId() == R.id.menu_send && formFields != null) {
            AnalyticsTracker.trackEvent(getContext(), "Custom Forms", "custom_form", "button_press", "send", "");
            boolean formPassed = true;
            for (FormField temp : formFields) {
                if (formLayout.findViewWithTag(temp.label) instanceof TextEditCompoundView) {
                    if (temp.required) {
                        TextEditCompoundView tempView = ((TextEditCompoundView) formLayout.findViewWithTag(temp.label));
                        // A null or empty text counts as blank.
                        if (tempView.getText() == null || tempView.getText().length() == 0) {
                            ((TextEditCompoundView) formLayout.findViewWithTag(temp.label)).setErrorMessage("Field cannot be blank.");
                            formPassed = false;
                        }
                    }
                } else if (formLayout.findViewWithTag(temp.label) instanceof LinearLayout) {
                    // This branch covers attachment rows and terms fields. An image counts as
                    // supplied only when an attachment with this label holds a bitmap, and a video
                    // only when one holds a Uri.
                    if (temp.required && temp.responseType.equals(IMAGE_ATTACHMENT)) {
                        boolean imageAdded = false;
                        for (AttachmentUpload attachment : attachments) {
                            if (attachment.fieldLabel.equals(temp.label) && attachment.bitmap != null) {
                                imageAdded = true;
                            }
                        }
                        if (!imageAdded) {
                            formPassed = false;
                            Toast.makeText(getContext(), "Need to choose an image to upload", Toast.LENGTH_LONG).show();
                        }
                    } else if (temp.required && temp.responseType.equals(VIDEO_ATTACHMENT)) {
                        boolean videoAdded = false;
                        for (AttachmentUpload attachment : attachments) {
                            if (attachment.fieldLabel.equals(temp.label) && attachment.uri != null) {
                                videoAdded = true;
                            }
                        }
                        if (!videoAdded) {
                            formPassed = false;
                            Toast.makeText(getContext(), "Need to choose a video to upload", Toast.LENGTH_LONG).show();
                        }
                    } else if(temp.required && temp.responseType.equals("terms")){
                        TermsConditionsCompoundView tempView = ((TermsConditionsCompoundView) formLayout.findViewWithTag(temp.label));
                        if(!tempView.isChecked()){
                            formPassed = false;
                            Toast.makeText(getContext(), "You have to accept " + temp.label + " to proceed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-required field in this branch needs no check.
                        continue;
                    }
                } else if (temp.responseType.equalsIgnoreCase("check")) {
                    if (temp.required) {
                        CheckBox tempView = ((CheckBox) formLayout.findViewWithTag(temp.label));
                        if (!tempView.isChecked()) {
                            formPassed = false;
                            Toast.makeText(getContext(), "Need to check " + temp.label, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            if (formPassed){
                ((RelativeLayout) getActivity().findViewById(R.id.CustomFormFragmentLoadingLayout)).setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.CustomFormLoadingText)).setText("Sending...");

                //First we check for images
                boolean containsImage = false;
                // containsImage becomes true when the form has any attachment field and at least
                // one attachment exists. Every entry in attachments is then uploaded, not only
                // those belonging to that field.
                for (FormField temp : formFields) {
                    if(temp.responseType.equals(IMAGE_ATTACHMENT) || temp.responseType.equals(VIDEO_ATTACHMENT)) {
                        if((attachments != null && attachments.size() > 0)){
                            containsImage = true;
                            break;
                        }
                    }
                 }
                 if(containsImage){
                     for (AttachmentUpload attachmentUpload : attachments) {
                         // Each task is stored on its attachment, so it can be reached later
                         // through that object.
                         attachmentUpload.task = new AttachmentUploadTask(this, attachmentUpload).execute();
                     }
                 } else {
                     // Without attachments the form is submitted straight away.
                     submitForm();
                 }
                return true;
            } else {
                // Shown in addition to the per-field errors and toasts above. Returning true still
                // marks the item as handled.
                Toast.makeText(getActivity(), "Some required fields are blank.", Toast.LENGTH_LONG).show();
                return true;
            }
        }
        // Returning false lets the activity or other fragments handle any other item.
        return false;
    }

    /**
     * The cancel branch masks with 0xffff, so only the low 16 bits are compared. For example, a
     * result arriving as 0x10007 still counts as 7.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is dropped at the end. selectedAttachment must already point at the
        // field that launched the picker, because every branch dereferences it.
        if (resultCode == Activity.RESULT_OK) {

            // Gallery photo: Picasso shows a cropped preview, and the full-size bitmap is decoded
            // separately because uploadFile compresses that bitmap, not the preview.
            if(requestCode == GET_PHOTO_RESULT){
                selectedAttachment.imageView.setImageBitmap(null);
                Picasso imageLoader = Picasso.with(this.getContext());
                RequestCreator imageRequest = imageLoader.load(data.getData());

                imageRequest.noPlaceholder();
                imageRequest.centerCrop();
                imageRequest.fit();
                imageRequest.into(selectedAttachment.imageView, null);

                try {
                    Uri bitmapUri = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), bitmapUri);
                    selectedAttachment.bitmap = bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(requestCode == TAKE_PHOTO_RESULT){
                // The camera wrote to photoFile, so the Uri is rebuilt from that file rather than
                // taken from the result Intent.
                Uri photoUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", photoFile);

                try {
                    Bitmap imageBitmap = ActivityHelper.getBitmapFromUri(getContext(), photoUri);
                    selectedAttachment.imageView.setImageBitmap(null);
                    // saveBitmapToUri stores a copy in the media store, so Picasso can load it
                    // from a content Uri.
                    Uri resaved = saveBitmapToUri(getContext(), imageBitmap);
                    Picasso imageLoader = Picasso.with(getContext());
                    RequestCreator imageRequest = imageLoader.load(resaved);
                    imageRequest.noPlaceholder();
                    imageRequest.centerCrop();
                    imageRequest.fit();
                    imageRequest.into(selectedAttachment.imageView, null);
                    // Only the bitmap is set for photos, and uploadFile reads the bitmap for the
                    // image type.
                    selectedAttachment.bitmap = imageBitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                }



            } else if(requestCode == GET_VIDEO_RESULT){
                // Gallery video: only the Uri is kept for upload. A thumbnail is shown when the
                // Uri resolves to a file path; otherwise the icon stays cleared.
                selectedAttachment.imageView.setImageBitmap(null);
                selectedAttachment.uri = data.getData();

                String videoPath = AppUtils.getPathFromUri(getContext(), selectedAttachment.uri);
                // MICRO_KIND asks for the smallest thumbnail size.
                Bitmap thumb = videoPath != null ? ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND) : null;

                if (thumb != null) {
                    Picasso imageLoader = Picasso.with(this.getContext());
                    RequestCreator imageRequest = imageLoader.load(saveBitmapToUri(getContext(), thumb));
                    imageRequest.noPlaceholder();
                    imageRequest.centerCrop();
                    imageRequest.fit();
                    imageRequest.into(selectedAttachment.imageView, null);
                }
            } else if(requestCode == TAKE_VIDEO_RESULT){
                // Recorded video: the Uri comes back from VideoCaptureActivity in the result
                // Intent.
                selectedAttachment.uri = data.getData();

                selectedAttachment.imageView.setImageBitmap(null);
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(AppUtils.getPathFromUri(getContext(), selectedAttachment.uri), MediaStore.Images.Thumbnails.MICRO_KIND);
                Picasso imageLoader = Picasso.with(this.getContext());
                RequestCreator imageRequest = imageLoader.load(saveBitmapToUri(getContext(), thumb));
                imageRequest.noPlaceholder();
                imageRequest.centerCrop();
                imageRequest.fit();
                imageRequest.into(selectedAttachment.imageView, null);
            }
        } else if ((requestCode & 0xffff) >= GET_PHOTO_RESULT && (requestCode & 0xffff) <= TAKE_VIDEO_RESULT) {
            // A cancelled pick leaves nothing to upload for the field.
            attachments.remove(selectedAttachment);
        }
    }

    /**
     * Inserts the bitmap into the device media store under the title "Title" and parses the
     * returned location string into a Uri. Each call adds another image to the shared gallery.
     */
    public final Uri saveBitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Runs after the dialog started by openCamera or openVideoCapture. A grant retries the capture
     * chosen by videoCaptureRequested, and an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(videoCaptureRequested){
                openVideoCapture(this);
            } else {
                openCamera();
            }
        } else if(grantResults.length > 0) {
            // Denials go to ActivityHelper with the request code and the first permission name.
            ActivityHelper.handlePermissionDenied(getContext(), requestCode, permissions[0], false);
        }
    }

    /**
     * key is not used. The 0-based spinner position becomes a 1-based string, so 0 gives "1".
     */
    public String formatPosition(String key, int position){
        return String.valueOf(position + 1);
    }


}
