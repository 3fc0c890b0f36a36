/*
 * Robolectric tests that drive the app's custom screens and custom forms against the local
 * DealerServer and read back what its CustomFormsEndpoint received. Each test starts the app,
 * seeds a session or profile where needed, and taps, types and picks through view tags and visible
 * texts. It then waits on conditions and checks the views, dialogs and toasts as well as the
 * submissions, texts, events and uploads the server recorded. The tests share static state in
 * CustomScreenActivity, CustomScreenFragment, ApiClient and AnalyticsTracker, which resetForms
 * clears before each one. The private helpers at the end hold the tap, wait and lookup steps that
 * most tests repeat.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvivex.dealerapp.pro.logic.views.SpinnerCompoundView;
import com.valvivex.dealerapp.pro.logic.views.TermsConditionsCompoundView;
import com.valvivex.dealerapp.pro.logic.views.TextEditCompoundView;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.VideoCaptureActivity;
import com.valvivex.dealerapp.pro.ui.WelcomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.accident.data.model.VehicleAttachment;
import app.customform.AttachmentOpenListener;
import app.customform.CustomScreenFragment;
import app.customform.CustomFormFragment;
import app.data.model.AuthToken;
import app.data.util.AnalyticsTracker;
import app.net.ApiClient;
import app.net.UserPrefs;
import app.storage.SettingDao;
import stubserver.CustomFormsEndpoint;
import stubserver.DealerServer;

/**
 * Custom screens (CustomScreenFragment in ActionBarTabs or CustomScreenActivity) and custom forms
 * (CustomFormFragment): rendering the server's definitions, required fields, sending; sign-in by
 * texted code; profile details; accounts and payments; attachments through signed uploads.
 */
public class FormsTest extends AppTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the config copies
     * and video files made here never outlive one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These static fields keep their values between tests that run in the same JVM, so each is
     * cleared first and no test sees a screen name, result flag, token provider or tracker left by
     * an earlier one.
     */
    @Before
    public void resetForms() {
        CustomScreenActivity.staticScreenName = null;
        CustomScreenActivity.screenType = 0;
        CustomScreenFragment.finishOnResult = false;
        CustomScreenFragment.checkboxValue = null;
        ApiClient.tokenProvider = null;
        AnalyticsTracker.dbHelper = null;
    }

    @Test
    public void customScreenTileRendersTheScreenAndSendsItsFields() throws Exception {
        // Swaps the configuration's Specials tile for a custom-screen tile, so the home screen
        // shows a tile that opens the trade-in screen.
        ActionBarTabs home = startWithTile("\"type\": \"custom-screen\", \"title\": \"Value Your Trade\", \"customScreenFormId\": \"trade-in\"");
        click(StartTest.homeFragment(home).getView(), "Value Your Trade");
        CustomScreenFragment screen = shownFragment(home, CustomScreenFragment.class);
        // More than ten children means the server's screen definition has been rendered, not just
        // the empty body.
        waitFor(() -> screen.bodyLayout.getChildCount() > 10);
        List<String> texts = texts(screen.bodyLayout);
        assertTrue(texts.toString(), texts.contains("Tell us about the vehicle you want to trade in."));
        // Before any input, a required field shows its label with a trailing asterisk as the
        // layout's error text.
        assertEquals("Your Name*", field(screen.bodyLayout, "Your Name").inputLayout.getError().toString());
        assertTrue(texts.contains("I know the mileage"));
        assertTrue(texts.contains("Get My Offer"));
        assertTrue(screen.bodyLayout.findViewWithTag("Vehicle Photo") instanceof LinearLayout);
        assertTrue(screen.bodyLayout.findViewWithTag("Walk-around Video") instanceof LinearLayout);
        // Tapping the date field opens a DatePickerDialog. Setting a date and pressing its
        // positive button writes the date back into the field in month/day/year form.
        field(screen.bodyLayout, "Appraisal Date").getEditText().performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.JULY, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("07/15/2024", field(screen.bodyLayout, "Appraisal Date").getText());

        // The name has a non-ASCII letter, which must arrive unchanged in the submission below.
        type(screen.bodyLayout, "Your Name", "Zoë Doyle");
        click(screen.bodyLayout, "Get My Offer");
        // With the mobile number still empty, submitting sets an error on that field, and the
        // count of zero on the next line shows nothing was posted.
        assertEquals("Mobile Number is required!", field(screen.bodyLayout, "Mobile Number").getEditText().getError().toString());
        assertEquals(0, get("/cloud/api/v1/custom-screens/com.valvivex.dealerapp/trade-in/submissions").getAsJsonArray().size());

        type(screen.bodyLayout, "Mobile Number", "5550001111");
        click(screen.bodyLayout, "Get My Offer");
        // The submission is posted in the background, so the test waits until the server's list
        // holds exactly one entry.
        waitFor(() -> get("/cloud/api/v1/custom-screens/com.valvivex.dealerapp/trade-in/submissions").getAsJsonArray().size() == 1);
        JsonObject sent = get("/cloud/api/v1/custom-screens/com.valvivex.dealerapp/trade-in/submissions").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Zoë Doyle", sent.get("name").getAsString());
        assertEquals("5550001111", sent.get("phone").getAsString());
        assertEquals("android-app", sent.get("source").getAsString());
        // Fields the user never touched are still sent, and the date field is keyed by its label
        // instead of a short name.
        assertEquals("2", sent.get("mileageRange").getAsString());
        assertEquals("07/15/2024", sent.get("Appraisal Date").getAsString());
    }

    @Test
    public void signInWithTheTextedCodeStoresTheSessionAndProfile() throws Exception {
        CustomScreenActivity login = openLogIn();
        assertEquals("Restore Profile", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
        type(body(login), "Mobile Number", "5551234567");
        next(login, "Send Code");
        // The server keeps each text it sends; the key is the country code, a space and the
        // number.
        String code = lastCode("1 5551234567");

        // Whatever code arrived, this picks a six-digit code that differs from it, so the attempt
        // below must be rejected.
        type(body(login), "Auth Code", code.equals("000000") ? "111111" : "000000");
        next(login, "Verify");
        assertTrue(texts(body(login)).contains("The code you entered is not valid. Please try again."));
        // A rejected code must leave no session stored.
        assertNull(new SettingDao(login).getSetting());

        type(body(login), "Auth Code", code);
        // click is used here, not next, because a valid code finishes the activity and no new
        // fragment appears to wait for.
        click(body(login), "Verify");
        waitFor(login::isFinishing);
        // The checks below show that the stored session and the profile fields in UserPrefs come
        // from the same sign-in response.
        assertEquals(5, shadowOf(login).getResultCode());
        AuthToken session = new SettingDao(login).getSetting();
        assertEquals("Bearer", session.scheme);
        assertNotNull(session.credentials);
        assertEquals("Dana", UserPrefs.getFirstName(login));
        assertEquals("501", UserPrefs.getCustomerId(login));
        assertEquals("dana.whitfield@example.com", UserPrefs.getEmailOrEmpty(login));
    }

    @Test
    public void codeScreenResendsChangesNumberAndUnknownPhoneMayEnterAsGuest() throws Exception {
        CustomScreenActivity login = openLogIn();
        type(body(login), "Mobile Number", "5551234567");
        next(login, "Send Code");
        assertTrue(texts(body(login)).contains("Didn't get a code?"));
        // Resending produces a second text, and the code field stays on screen.
        next(login, "Resend Code");
        assertEquals(2, CustomFormsEndpoint.texts.size());
        assertNotNull(field(body(login), "Auth Code"));

        // Change Number returns to the number entry step and removes the code field.
        click(body(login), "Change Number");
        waitFor(() -> field(body(login), "Mobile Number") != null);
        assertNull(field(body(login), "Auth Code"));
        type(body(login), "Mobile Number", "5559999999");
        next(login, "Send Code");
        List<String> texts = texts(body(login));
        // An unknown number gets an error and a Create an Account button. The count staying at two
        // shows that no text was sent for it.
        assertTrue(texts.toString(), texts.contains("Your phone was not found. Please try again."));
        assertTrue(texts.contains("Create an Account"));
        assertEquals(2, CustomFormsEndpoint.texts.size());
        click(body(login), "Create an Account");
        assertEquals(ProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The guest path finishes with the same result code as a successful sign-in, but stores no
        // session.
        click(body(login), "Enter as Guest");
        waitFor(login::isFinishing);
        assertEquals(5, shadowOf(login).getResultCode());
        assertNull(new SettingDao(login).getSetting());
    }

    @Test
    public void aSignedInCustomersEventsArePostedToTheDealersCloud() throws Exception {
        ActionBarTabs home = startApp();
        signedIn(home, "seeded-session-501");
        PushTest.openPostBoard(home);
        // Pressing refresh on the post board is the tracked action. The event posted for it
        // carries the customer id that goes with the seeded session.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_refresh));
        waitFor(() -> !CustomFormsEndpoint.events.isEmpty());
        JsonObject event = CustomFormsEndpoint.events.get(0);
        assertEquals("push_messages_list button_press refresh 501", event.get("category").getAsString() + " "
                + event.get("action").getAsString() + " " + event.get("label").getAsString() + " " + event.get("customerId").getAsString());
    }

    @Test
    public void profileDetailsAreShownAndSavedWithTheSession() throws Exception {
        ActionBarTabs home = startApp();
        signedIn(home, "seeded-session-501");
        CustomScreenActivity details = openScreen(home, "my-customer-profile-details");
        waitFor(() -> field(body(details), "First Name") != null);
        assertEquals("Profile Details", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Dana", field(body(details), "First Name").getText());
        // The phone number is shown read-only with a +1 prefix, not as an editable field.
        assertTrue(texts(body(details)).contains("+1 5551234567"));

        type(body(details), "First Name", "Danielle");
        // After Save the server answers with a new screen. Opening the screen again shows that the
        // changed first name was kept while the last name was untouched.
        next(details, "Save");
        assertEquals("Danielle", field(body(details), "First Name").getText());
        CustomScreenActivity again = openScreen(home, "my-customer-profile-details");
        waitFor(() -> field(body(again), "First Name") != null);
        assertEquals("Danielle", field(body(again), "First Name").getText());
        assertEquals("Whitfield", field(body(again), "Last Name").getText());
    }

    @Test
    public void accountPaymentIsDeclinedUntilApprovedThenConfirmed() throws Exception {
        ActionBarTabs home = startApp();
        signedIn(home, "seeded-session-501");
        CustomScreenActivity accounts = openScreen(home, "my-accounts");
        waitFor(() -> find(body(accounts), "2019 Honda Accord") != null);
        assertEquals("My Accounts", ((TextView) accounts.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(texts(body(accounts)).contains("2021 Ford Escape"));

        // Tapping an account row opens its detail screen, which shows the account number and the
        // balance.
        next(accounts, "2019 Honda Accord");
        assertTrue(texts(body(accounts)).contains("7001-22"));
        assertTrue(texts(body(accounts)).contains("8420.75"));
        next(accounts, "Make Payment");
        EditText amount = accounts.findViewById(R.id.amount);
        // The payment amount starts filled with the balance shown on the detail screen.
        assertEquals("8420.75", amount.getText().toString());
        amount.setText("250");
        ((EditText) accounts.findViewById(R.id.routingNumber)).setText("021000021");
        ((EditText) accounts.findViewById(R.id.accountNumber)).setText("12345678");
        accounts.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server declines payments until approvePayments is set, and the decline is shown as
        // an alert dialog.
        assertEquals("The payment was not approved.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        CustomFormsEndpoint.approvePayments = true;
        // The current fragment is recorded so the wait below can tell when the server's
        // confirmation screen has replaced it.
        Object shown = accounts.fragment;
        accounts.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> accounts.fragment != shown && find(body(accounts), "Finish") != null);
        // The amount typed as 250 comes back formatted with two decimals in the confirmation text.
        assertTrue(texts(body(accounts)).contains("Payment of 250.00 received, confirmation P-1."));
        click(body(accounts), "Finish");
        // Finish closes the whole activity, not just the confirmation screen.
        assertTrue(accounts.isFinishing());

        CustomScreenActivity later = openScreen(home, "my-accounts");
        // A fresh visit to My Accounts must show the updated figure the server now returns.
        waitFor(() -> find(body(later), "139.5") != null);
    }

    @Test
    public void customFormTileRendersElevenTypesValidatesAndSends() throws Exception {
        ActionBarTabs home = startApp();
        // Opening the form also saves a first name, which the form prefills and sends as its first
        // response.
        CustomFormFragment form = openServiceRequest(home);
        assertEquals("Service Request", home.getSupportActionBar().getTitle().toString());
        View fields = form.formLayout;
        // Each tag is a field label, and the view class it maps to shows which widget the form
        // built for that field type.
        assertTrue(fields.findViewWithTag("Tell us what your vehicle needs.") instanceof TextView);
        assertTrue(fields.findViewWithTag("I need a loaner") instanceof CheckBox);
        assertTrue(fields.findViewWithTag("I accept the service terms") instanceof TermsConditionsCompoundView);
        assertTrue(fields.findViewWithTag("Service Type") instanceof SpinnerCompoundView);
        assertTrue(fields.findViewWithTag("Service lane") instanceof ImageView);
        assertTrue(fields.findViewWithTag("Photo of the problem") instanceof LinearLayout);
        // A required field shows its label plus an asterisk as its error until the user edits it.
        assertEquals("What needs attention?*", field(fields, "What needs attention?").inputLayout.getError().toString());

        type(fields, "Vehicle", "2019 Honda Accord");
        send(home);
        // Sending with a required field empty sets this error on it, leaves the filled Vehicle
        // field without an error, and posts nothing.
        assertEquals("Field cannot be blank.", field(fields, "What needs attention?").getEditText().getError().toString());
        assertNull(field(fields, "Vehicle").getEditText().getError());
        assertEquals(0, get("/api/custom-forms/completed-forms").getAsJsonArray().size());

        type(fields, "What needs attention?", "Squeal when braking — café");
        send(home);
        // A successful send closes the form and returns the content frame to the home fragment, so
        // waiting for that means the post is done.
        waitFor(() -> StartTest.homeFragment(home) != null);
        JsonArray responses = get("/api/custom-forms/completed-forms?CustomFormId=service-request")
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("Responses");
        // The prefilled first name comes first in Responses. The other fields are only checked for
        // presence, with the non-ASCII text kept intact.
        assertEquals("{\"FieldLabel\":\"First Name\",\"Response\":\"Dana\"}", responses.get(0).toString());
        assertTrue(responses.toString(), responses.toString().contains("{\"FieldLabel\":\"Vehicle\",\"Response\":\"2019 Honda Accord\"}"));
        assertTrue(responses.toString(), responses.toString().contains("{\"FieldLabel\":\"What needs attention?\",\"Response\":\"Squeal when braking — café\"}"));
        assertEquals("Form sent!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formAttachmentsAreUploadedThroughSignedUrls() throws Exception {
        ActionBarTabs home = startApp();
        CustomFormFragment form = serviceRequestWithAPhoto(home);

        // With the camera feature and both permissions granted, item 0 of the source dialog goes
        // straight to the video recorder without a permission request.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        pick(home, form.formLayout, "Video of the noise", 0);
        File video = folder.newFile("noise.mp4");
        Files.write(video.toPath(), "mp4 bytes of the noise".getBytes(StandardCharsets.UTF_8));
        // The metadata lets the app read a size, length and frame for the video's thumbnail.
        recorded(video.getPath());
        // deliver returns the intent the app started, which shows the recorder was
        // VideoCaptureActivity.
        assertEquals(VideoCaptureActivity.class.getName(), deliver(home, new Intent().setData(Uri.fromFile(video))).getComponent().getClassName());

        send(home);
        waitFor(() -> get("/api/custom-forms/completed-forms").getAsJsonArray().size() == 1);
        String responses = get("/api/custom-forms/completed-forms").getAsJsonArray().get(0).toString();
        // Each attachment's Response is the URL it was uploaded to; the photo's ends in .jpg and
        // the video's in .mp4.
        Matcher photoUrl = Pattern.compile("\"Photo of the problem\",\"Response\":\"([^\"]+\\.jpg)\"").matcher(responses);
        Matcher videoUrl = Pattern.compile("\"Video of the noise\",\"Response\":\"([^\"]+\\.mp4)\"").matcher(responses);
        assertTrue(responses, photoUrl.find() && videoUrl.find());
        // Downloading the video URL must return exactly the bytes written to the file, so the
        // upload went through the signed URL unchanged.
        assertEquals("mp4 bytes of the noise", new String(bytes(videoUrl.group(1)), StandardCharsets.UTF_8));
        assertTrue(bytes(photoUrl.group(1)).length > 0);
    }

    @Test
    public void customScreenKeepsItsFieldsWhenAPickIsCancelledAndSendsAfterAPick() throws Exception {
        ActionBarTabs home = startWithTile("\"type\": \"custom-screen\", \"title\": \"Value Your Trade\", \"customScreenFormId\": \"trade-in\"");
        click(StartTest.homeFragment(home).getView(), "Value Your Trade");
        CustomScreenFragment screen = shownFragment(home, CustomScreenFragment.class);
        waitFor(() -> screen.bodyLayout.getChildCount() > 10);
        type(screen.bodyLayout, "Your Name", "Pat Doyle");
        type(screen.bodyLayout, "Mobile Number", "5550001111");

        pick(home, screen.bodyLayout, "Vehicle Photo", 1);
        // A cancelled pick delivers RESULT_CANCELED with no data. The same fragment instance must
        // still be shown, with its typed fields.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertSame(screen, shownFragment(home, CustomScreenFragment.class));
        pick(home, screen.bodyLayout, "Walk-around Video", 1);
        File video = folder.newFile("walkaround.mp4");
        recorded(video.getPath());
        Intent gallery = deliver(home, new Intent().setData(Uri.fromFile(video)));
        // Item 1 starts a chooser intent. The intent wrapped in it asks for video content, because
        // the field is a video field.
        assertEquals("video/*", ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The delivered video is kept as the screen's attachment, and the submission below goes
        // through with it.
        assertEquals(Uri.fromFile(video), screen.attachment.uri);

        click(screen.bodyLayout, "Get My Offer");
        waitFor(() -> get("/cloud/api/v1/custom-screens/com.valvivex.dealerapp/trade-in/submissions").getAsJsonArray().size() == 1);
    }

    @Test
    public void aSignedInCustomersDocumentIsSavedInTheAppsOwnStorageAndOpened() throws Exception {
        ActionBarTabs home = startWithTile("\"type\": \"custom-screen\", \"title\": \"Value Your Trade\", \"customScreenFormId\": \"trade-in\"");
        // On the first launch the app starts the welcome screen. Taking that intent here lets the
        // later nextStarted call return the viewer started for the document.
        nextStarted(home); // the first launch's welcome screen
        signedIn(home, "seeded-session-501");
        click(StartTest.homeFragment(home).getView(), "Value Your Trade");
        CustomScreenFragment screen = shownFragment(home, CustomScreenFragment.class);
        waitFor(() -> screen.bodyLayout.getChildCount() > 10);
        type(screen.bodyLayout, "Your Name", "Pat Doyle");
        type(screen.bodyLayout, "Mobile Number", "5550001111");
        // The dealer's cloud keeps the statement behind a signed URL.
        JsonObject urls = get("/cloud/api/v1/uploads/aws-signed-url?bundleIdentifier=com.valvivex.dealerapp&fileName=aws-signed-url.pdf&contentType=application/pdf").getAsJsonObject();
        HttpURLConnection upload = (HttpURLConnection) new URL(urls.get("putUrl").getAsString()).openConnection();
        upload.setRequestMethod("PUT");
        upload.setRequestProperty("Content-Type", "application/pdf");
        upload.setDoOutput(true);
        upload.getOutputStream().write("%PDF-1.4 statement".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, upload.getResponseCode());

        // A button attachment with the GET command and the signed GET URL, like the attachments
        // the app receives from the server.
        VehicleAttachment statement = new VehicleAttachment();
        statement.elementType = "button";
        statement.label = "Statement";
        statement.command = "GET";
        statement.uri = urls.get("getUrl").getAsString();
        // The listener downloads the file into the cache as cache/file.pdf and starts a viewer for
        // a FileProvider URI of that file under the app's own authority.
        new AttachmentOpenListener(screen, statement).onClick(null);
        File kept = new File(home.getCacheDir(), "cache/file.pdf");
        assertEquals(FileProvider.getUriForFile(home, "com.valvivex.dealerapp.provider", kept), nextStarted(home).getData());
        assertEquals("%PDF-1.4 statement", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void formSendsWithoutUploadWhenThePhotoPickIsCancelled() throws Exception {
        ActionBarTabs home = startApp();
        CustomFormFragment form = openServiceRequest(home);
        type(form.formLayout, "Vehicle", "2021 Ford Escape");
        type(form.formLayout, "What needs attention?", "Rattle at idle");
        pick(home, form.formLayout, "Photo of the problem", 1);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        send(home);
        waitFor(() -> get("/api/custom-forms/completed-forms").getAsJsonArray().size() == 1);
        // With the pick cancelled, the sent form has no response entry for the photo field at all,
        // not even an empty one.
        assertFalse(get("/api/custom-forms/completed-forms").toString().contains("Photo of the problem\",\"Response"));
    }

    @Test
    public void customScreenVideoFieldRecordsAVideoOnceTheCameraIsAllowed() throws Exception {
        ActionBarTabs home = startWithTile("\"type\": \"custom-screen\", \"title\": \"Value Your Trade\", \"customScreenFormId\": \"trade-in\"");
        click(StartTest.homeFragment(home).getView(), "Value Your Trade");
        CustomScreenFragment screen = shownFragment(home, CustomScreenFragment.class);
        waitFor(() -> screen.bodyLayout.getChildCount() > 10);
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Only audio recording is granted here, so choosing the camera must first ask for the
        // camera permission.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        pick(home, screen.bodyLayout, "Walk-around Video", 0);
        Intent asked = shadowOf(home).getNextStartedActivity();
        // Robolectric shows the permission request as a started intent, with the requested names
        // under this extra.
        assertEquals(Manifest.permission.CAMERA, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the camera is granted and the result is passed in with request code 1, the fragment
        // goes on to start the video recorder.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(new ComponentName(home, VideoCaptureActivity.class), shadowOf(home).getNextStartedActivity().getComponent());
    }

    @Test
    public void formAttachmentUploadWithTheServerDownShowsTheFailureToast() throws Exception {
        ActionBarTabs home = startApp();
        serviceRequestWithAPhoto(home);

        // Stopping the server before Send makes the photo upload fail, and finishAppTasks lets the
        // failed background work finish so its toast exists.
        DealerServer.stop();
        send(home);
        finishAppTasks();
        assertEquals("Upload has failed. Please check connection and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountsNeedTheSessionAndPaymentsAreChecked() throws Exception {
        ActionBarTabs home = startApp();
        CustomScreenActivity guest = openScreen(home, "my-accounts");
        // Without a stored session the accounts screen finishes at once, with a result code of 4.
        waitFor(guest::isFinishing);
        assertEquals(4, shadowOf(guest).getResultCode());

        signedIn(home, "seeded-session-501");
        CustomScreenActivity accounts = openScreen(home, "my-accounts");
        waitFor(() -> find(body(accounts), "2021 Ford Escape") != null);
        next(accounts, "2021 Ford Escape");
        next(accounts, "Make Payment");
        ((EditText) accounts.findViewById(R.id.routingNumber)).setText("0210");
        accounts.findViewById(R.id.btnSubmit).performClick();
        // An empty account number is caught on the device: the field gets an error and no dialog
        // appears, so no request was made.
        assertEquals("Required field!", ((EditText) accounts.findViewById(R.id.accountNumber)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) accounts.findViewById(R.id.accountNumber)).setText("12345678");
        accounts.findViewById(R.id.btnSubmit).performClick();
        // With only four digits in the routing number, the payment is refused with a Validation
        // Error dialog that names the nine-digit rule.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Validation Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("The routing number must have 9 digits.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The service request, filled in, with a photo of the problem picked from the gallery. */
    private static CustomFormFragment serviceRequestWithAPhoto(ActionBarTabs home) throws Exception {
        // Types both fields so that the only step left before Send is the upload.
        CustomFormFragment form = openServiceRequest(home);
        type(form.formLayout, "Vehicle", "2021 Ford Escape");
        type(form.formLayout, "What needs attention?", "Rattle at idle");
        pick(home, form.formLayout, "Photo of the problem", 1);
        // The content URI is answered by the ContentResolver shadow with the JPEG bytes, as a
        // gallery pick would be.
        Uri photo = Uri.parse("content://media/external/images/media/41");
        shadowOf(home.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
        deliver(home, new Intent().setData(photo));
        return form;
    }

    /** Opens the Service Request tile's form, for a customer who has a profile. */
    private static CustomFormFragment openServiceRequest(ActionBarTabs home) {
        // Saving the first name before the tap lets the form prefill its First Name field when it
        // is built.
        UserPrefs.saveString(home, "firstName", "Dana");
        click(StartTest.homeFragment(home).getView(), "Service Request");
        CustomFormFragment form = shownFragment(home, CustomFormFragment.class);
        // Twelve children means every field of the service request form has been rendered.
        waitFor(() -> form.formLayout.getChildCount() == 12);
        return form;
    }

    /** Taps an attachment field's icon and the source dialog's item. */
    private static void pick(ActionBarTabs home, View fields, String label, int item) {
        ((ViewGroup) fields.findViewWithTag(label)).getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        waitFor(() -> true);
    }

    /** The picker or camera the app started answers OK with the data; returns what was started. */
    private static Intent deliver(ActionBarTabs home, Intent data) {
        // Fails at once if the app started nothing, instead of passing a null intent to
        // receiveResult.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, data);
        waitFor(() -> true);
        return started;
    }

    /** The device's media framework knows the file as a 2 s video of 64x48 (for its thumbnail). */
    private static void recorded(String path) {
        // Width and height are 64 by 48 and the duration is 2000 ms. The frame is stored at
        // 1000000 µs, one second in, inside the two-second length.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    /** A small JPEG photo. */
    private static byte[] jpeg() {
        // An 8 by 8 bitmap filled with red and compressed to JPEG at quality 90 gives a few
        // hundred bytes that decode as a real image.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Reads the whole body at the URL. Any failure is rethrown as an AssertionError, so the test
     * fails with the cause and callers need no throws clause.
     */
    private static byte[] bytes(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The form's Send menu item. */
    private static void send(ActionBarTabs home) {
        // Sends the same menu event that tapping the Send action would, through the activity's own
        // handler.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_send));
        waitFor(() -> true);
    }

    /** The device holds the session the dealer's cloud issued earlier. */
    private static void signedIn(ActionBarTabs home, String token) {
        // Storing the token through SettingDao is what the app reads as a signed-in customer,
        // without going through the code flow.
        AuthToken session = new AuthToken();
        session.scheme = "Bearer";
        session.credentials = token;
        new SettingDao(home).saveSetting(session, home);
    }

    /** Opens a custom screen by its name, as the app's callers of CustomScreenActivity do. */
    private static CustomScreenActivity openScreen(ActionBarTabs home, String name) throws Exception {
        // The screen name goes in the screenExtraKey extra; launch is expected to return the
        // started activity.
        return launch(new Intent(home, CustomScreenActivity.class).putExtra(CustomScreenActivity.screenExtraKey, name));
    }

    /** The code in the last text the stand-in sent to the phone ("countryCode number"). */
    private static String lastCode(String phone) {
        // Stays null if no text was sent to that number. When several were sent, the loop keeps
        // the code from the last one.
        String code = null;
        for (String text : CustomFormsEndpoint.texts) {
            if (text.startsWith(phone + ": ")) {
                // The greedy pattern removes everything up to and including the last non-digit, so
                // a text ending in "code is 482913" yields "482913".
                code = text.replaceAll(".*\\D", "");
            }
        }
        return code;
    }

    /** First launch: the welcome screen's terms are accepted and Continue opens the log-in screen. */
    private CustomScreenActivity openLogIn() throws Exception {
        ActionBarTabs home = startApp();
        // The welcome screen is the first activity the app starts on a fresh install.
        WelcomeActivity welcome = launch(nextStarted(home));
        welcome.acceptTermsCheckBox.setChecked(true);
        // The terms box must be checked before the button is tapped, or Continue does not open the
        // log-in screen.
        welcome.letsFindYouButton.performClick();
        CustomScreenActivity login = launch(nextStarted(welcome));
        // The log-in screen is built from the server's definition, so it is ready only once the
        // Mobile Number field exists.
        waitFor(() -> field(body(login), "Mobile Number") != null);
        return login;
    }

    /** Taps the button and waits for the screen the server answers with. */
    private static void next(CustomScreenActivity activity, String button) {
        // Records the fragment now shown, because buttons that go to another step replace it. A
        // button that does not replace it would keep this wait from ending.
        Object shown = activity.fragment;
        click(body(activity), button);
        // A changed fragment with an empty body is not enough; the body must have children so
        // later lookups find the new fields.
        waitFor(() -> activity.fragment != shown && ((ViewGroup) body(activity)).getChildCount() > 0);
    }

    /** The body of the screen the activity shows now. */
    private static View body(CustomScreenActivity activity) {
        // The id belongs to the screen body inside whichever fragment is shown, so the view is
        // looked up again on each call.
        return activity.findViewById(R.id.customScreenFormBody);
    }

    /** Starts the app with the dealer's first "Specials" tile replaced by the given one. */
    private ActionBarTabs startWithTile(String tile) throws Exception {
        // The copy goes into a new folder so the assets in the source tree are never changed.
        File config = folder.newFolder();
        Files.copy(new File("src/main/assets/apps.xml").toPath(), new File(config, "apps.xml").toPath());
        String mainData = new String(Files.readAllBytes(new File("src/main/assets/app.json").toPath()), StandardCharsets.UTF_8);
        // The pattern needs this exact spacing. If nothing matches, replaceFirst leaves the JSON
        // as it was and the expected tile never appears.
        Files.write(new File(config, "app.json").toPath(), mainData.replaceFirst(
                "\"type\": \"url\", \"title\": \"Specials\", \"url\": \"[^\"]*\"", tile).getBytes(StandardCharsets.UTF_8));
        // The folder is passed to serveConfigFrom before startApp, so the edited configuration is
        // in place when the app starts.
        serveConfigFrom(config);
        return startApp();
    }

    @SuppressWarnings("unchecked")
    private static <T> T shownFragment(ActionBarTabs home, Class<T> type) {
        // Waits until the content frame holds the requested class, which also makes the unchecked
        // cast below match.
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The first view under root showing the text. */
    private static View find(View root, String text) {
        // Checks the root first, then its children depth-first in order, so the first TextView
        // with exactly this text is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Labels are often plain TextViews inside a clickable row, so the search climbs to the
        // nearest clickable ancestor. It stops at the top of the view tree and clicks that view
        // even if it is not clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(() -> true);
    }

    /**
     * Fields are tagged with their label. The cast fails for a tagged view that is not a text
     * field, and the result is null when no view has the tag.
     */
    private static TextEditCompoundView field(View root, String label) {
        return (TextEditCompoundView) root.findViewWithTag(label);
    }

    private static void type(View root, String label, String text) {
        // Sets the text directly, not by keystrokes; a missing label fails with a
        // NullPointerException.
        field(root, label).getEditText().setText(text);
    }

    /** A later read from the stand-in, as JSON. */
    private static JsonElement get(String path) {
        // Reads from the running DealerServer at the time of the call, so every call sees what has
        // been recorded up to that moment.
        return JsonParser.parseString(new String(bytes(DealerServer.running.baseUrl() + path), StandardCharsets.UTF_8));
    }
}
