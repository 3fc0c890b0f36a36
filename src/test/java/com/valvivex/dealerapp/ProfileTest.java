/*
 * Robolectric tests that drive ProfileActivity through its text fields, check box, spinner and
 * menu items, then read the result from UserPrefs, dialogs, the next started intent or the
 * customer and device maps that MailEndpoint records. openProfile builds the screen from an intent
 * whose extras decide where a save leads, and typeProfile fills the name, phone and email fields
 * most tests share. WelcomeActivity.loggingIn is a static flag, so it is cleared before every
 * test.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.WelcomeActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.data.model.AuthToken;
import app.dealer.ui.ProfileCallbacks;
import app.net.UserPrefs;
import app.storage.SettingDao;
import stubserver.MailEndpoint;

/**
 * The profile: typed, saved (the stand-in keeps the customer and the device registered for it),
 * and the screen the profile was asked for opens next.
 */
public class ProfileTest extends AppTest {

    /**
     * Runs before every test: loggingIn is static, so a value left by an earlier test in the same
     * JVM would otherwise carry into this one.
     */
    @Before
    public void notLoggingIn() {
        WelcomeActivity.loggingIn = false;
    }

    static ProfileActivity openProfile(ActionBarTabs home, Intent intent) {
        // setClass retargets the caller's intent at ProfileActivity and keeps its extras, with
        // home as the package context; setup() takes the activity through create, start and resume
        // before it is returned.
        return Robolectric.buildActivity(ProfileActivity.class, intent.setClass(home, ProfileActivity.class)).setup().get();
    }

    /**
     * Fills only first name, last name, phone and email; country code, zip and location keep the
     * screen's defaults unless a test sets them after this call.
     */
    static void typeProfile(ProfileActivity profile) {
        profile.firstNameField.setText("Ann");
        profile.lastNameField.setText("Lee");
        profile.phoneField.setText("5551234");
        profile.emailField.setText("ann@example.com");
    }

    @Test
    public void profileAskedForByAMessageIsSavedThenTheMessageOpens() throws Exception {
        // The registration id is stored before the profile opens, so the save can tie that device
        // to the customer it creates; Send Feedback leads to the profile screen first.
        ActionBarTabs home = MailTest.atDowntown();
        UserPrefs.setRegId(home, "fcm-token-7");
        MailTest.tap(MailTest.contactUs(home), "Send Feedback");
        ProfileActivity profile = MailTest.next(home, ProfileActivity.class);
        typeProfile(profile);
        profile.outsideUsCheckBox.setChecked(true);
        // Checking the outside-US box must show the country code field, which is then filled with
        // 44.
        assertEquals(View.VISIBLE, profile.codePhoneField.getVisibility());
        profile.codePhoneField.setText("44");
        profile.zipCodeField.setText("62701");
        // Spinner position 1 is expected to be saved as location_id "102".
        profile.locationSpinner.setSelection(1);
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menu_identity_save));
        // The save reaches the server in the background, so the test polls until the device entry
        // appears before reading any server state.
        waitFor(() -> MailEndpoint.devices.containsKey("fcm-token-7"));

        // The customer id the app stored after saving is the key of the customer map on the server
        // side.
        String customerId = UserPrefs.getCustomerId(home);
        Map<String, String> customer = MailEndpoint.customers.get(customerId);
        assertEquals("Ann Lee", customer.get("first_name") + " " + customer.get("last_name"));
        assertEquals("ann@example.com 5551234 62701", customer.get("email") + " " + customer.get("phone") + " " + customer.get("zip_code"));
        assertEquals("102", customer.get("location_id"));
        assertEquals(customerId, MailEndpoint.devices.get("fcm-token-7").get("customer_id"));
        assertEquals("44", UserPrefs.getCodePhone(home));

        // After saving, the profile goes on to MailActivity with the message type and title that
        // the tapped Send Feedback row asked for.
        Intent mail = MailTest.started(profile, MailActivity.class);
        assertEquals("feedback", mail.getStringExtra("typeOfMessage"));
        assertEquals("Send Feedback", mail.getStringExtra("actionBarTitle"));
    }

    @Test
    public void missingNameIsRefusedAndBackWithChangesAsksBeforeLeaving() throws Exception {
        ActionBarTabs home = startApp();
        ProfileActivity profile = openProfile(home, new Intent());
        profile.firstNameField.setText("Ann");
        // A first name alone is refused: the latest alert shows the blank_name message.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menu_identity_save));
        assertEquals(home.getString(R.string.blank_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Back with an unsaved change asks first; the negative button leaves without saving, so
        // the activity finishes with result code 4 and the stored first name stays empty.
        profile.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.profileExitNoSave), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(profile::isFinishing);
        assertEquals(4, shadowOf(profile).getResultCode());
        assertEquals("", UserPrefs.getFirstName(home));
    }

    @Test
    public void facebookSignInNotCompletedKeepsTheTypedFields() throws Exception {
        ActionBarTabs home = startApp();
        ProfileActivity profile = openProfile(home, new Intent());
        profile.firstNameField.setText("Ann");
        // The login button's callback must be a ProfileCallbacks; the load button is clicked with
        // no sign-in completing, and idling the main looper runs any posted work before the fields
        // and toast are checked.
        assertTrue(profile.facebookLoginButton.callback instanceof ProfileCallbacks);
        profile.facebookLoadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", profile.firstNameField.getText().toString());
        assertEquals("", profile.lastNameField.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedProfileGoesOnToSchedulingOrToTheDropOff() throws Exception {
        ActionBarTabs home = startApp();
        // fromPelriTix makes the Next button continue to SchedulePelriTixStep1.
        ProfileActivity profile = openProfile(home, new Intent().putExtra("fromPelriTix", true));
        typeProfile(profile);
        profile.nextButton.performClick();
        MailTest.started(profile, SchedulePelriTixStep1.class);

        // A second screen with fromDropOffButton is saved without typing, after the first saved
        // the profile, and returns to ActionBarTabs with loadDropOff set.
        profile = openProfile(home, new Intent().putExtra("fromDropOffButton", true));
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.menu_identity_save));
        assertTrue(MailTest.started(profile, ActionBarTabs.class).getBooleanExtra("loadDropOff", false));
    }

    @Test
    public void guestFindsTheirAccountThroughTheLogIn() throws Exception {
        ActionBarTabs home = startApp();
        // A guest AuthToken saved through SettingDao makes the profile show findYouButton, which
        // opens CustomScreenActivity on its "log-in" screen.
        AuthToken guest = new AuthToken();
        guest.guest = true;
        new SettingDao(home).saveSetting(guest, home);
        ProfileActivity profile = openProfile(home, new Intent());
        assertEquals(View.VISIBLE, profile.findYouButton.getVisibility());
        profile.findYouButton.performClick();
        Intent login = MailTest.started(profile, CustomScreenActivity.class);
        assertEquals("log-in", login.getStringExtra(CustomScreenActivity.screenExtraKey));
    }
}
