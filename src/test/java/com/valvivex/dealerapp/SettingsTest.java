/*
 * Opens the settings screen through the main menu and checks where its rows lead, reading each
 * started Intent from the tabs activity. The settings helper taps the Settings row, waits for the
 * fragment and idles, and the later tests reuse it. Update checks go through updateDialogTitle,
 * which resets the dialog shadow first so that its wait ends only on the dialog from this check.
 * Two tests serve rewritten copies of the config assets from a temporary folder, with the update
 * date changed in one and app.json left out in the other.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.DebugActivity;
import com.valvivex.dealerapp.pro.ui.NotificationSettingsActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dealer.ui.SettingsFragment;
import app.net.UserPrefs;

/**
 * The settings screen: its rows open the profile, the notification settings and (for the debug
 * phone number) the debug screen; "check for update" asks the dealer's server.
 */
public class SettingsTest extends AppTest {

    /**
     * The folder holds the config copies served in the update tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static SettingsFragment settings(ActionBarTabs home) {
        MainScreenTest.tapRow(MainScreenTest.menu(home), "Settings");
        waitFor(() -> MainScreenTest.shown(home) instanceof SettingsFragment);
        // Idling lets the fragment finish inflating, so getView() has the buttons to tap.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) MainScreenTest.shown(home);
    }

    static String startedClass(ActionBarTabs home) {
        return nextStarted(home).getComponent().getClassName();
    }

    /**
     * Taps the update button and returns the resulting dialog's title; the reset comes first so
     * that an older dialog cannot end the wait.
     */
    static String updateDialogTitle(SettingsFragment settings) {
        ShadowAlertDialog.reset();
        settings.getView().findViewById(R.id.settings_check_update_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void rowsOpenProfileNotificationsAndDebug() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        // This phone number makes the debug row visible; checkForUpdateAsksTheServer shows that it
        // is GONE otherwise.
        UserPrefs.saveString(home, "phone", "999999999");
        SettingsFragment settings = settings(home);
        View view = settings.getView();
        view.findViewById(R.id.settings_identity_button).performClick();
        Intent profile = nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened with the INTERNAL_SCREEN flag set.
        assertTrue(profile.getBooleanExtra("INTERNAL_SCREEN", false));
        view.findViewById(R.id.settings_push_message_btn).performClick();
        assertEquals(NotificationSettingsActivity.class.getName(), startedClass(home));
        view.findViewById(R.id.settings_debug_btn).performClick();
        DebugActivity debug = launch(nextStarted(home));
        assertTrue(texts(debug.findViewById(android.R.id.content)).contains("Chosen Location ID: 101"));
    }

    @Test
    public void checkForUpdateAsksTheServer() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        SettingsFragment settings = settings(home);
        assertEquals(View.GONE, settings.getView().findViewById(R.id.settings_debug_btn).getVisibility());
        // With the stock assets served, the check finds nothing newer.
        assertEquals("No Update Found", updateDialogTitle(settings));

        File config = folder.newFolder();
        Files.copy(new File("src/main/assets/app.json").toPath(), new File(config, "app.json").toPath());
        String apps = new String(Files.readAllBytes(new File("src/main/assets/apps.xml").toPath()), StandardCharsets.UTF_8);
        // Only updated_at changes, and the far-future value makes the check report that an update
        // is required.
        Files.write(new File(config, "apps.xml").toPath(), apps.replaceFirst("<updated_at>[^<]*</updated_at>", "<updated_at>2099-01-01</updated_at>")
                .getBytes(StandardCharsets.UTF_8));
        serveConfigFrom(config);
        assertEquals("Update Required", updateDialogTitle(settings));
    }

    @Test
    public void checkForUpdateWithoutTheServersMainDataEndsQuietly() throws Exception {
        // Only the app list is served, so the server has no main data for the check to read.
        ActionBarTabs home = MainScreenTest.home();
        SettingsFragment settings = settings(home);
        File config = folder.newFolder();
        Files.copy(new File("src/main/assets/apps.xml").toPath(), new File(config, "apps.xml").toPath());
        serveConfigFrom(config);
        ShadowAlertDialog.reset();
        settings.getView().findViewById(R.id.settings_check_update_btn).performClick();
        // Waiting for the app's background tasks to finish lets the assertions see the state after
        // the check ends.
        finishAppTasks();
        assertEquals(View.GONE, settings.loadingLayout.getVisibility());
        // With no main data, the loading layout is hidden and no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
