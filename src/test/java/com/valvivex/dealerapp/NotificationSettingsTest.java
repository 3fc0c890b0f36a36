/*
 * Tests open the notification settings activity and wait until its loading layout is gone, which
 * is when the server's values have reached the three switches. The first test saves a device id,
 * flips two switches, saves through the menu, waits for the activity to finish, and opens it again
 * to check what the server kept. The second blocks AsyncTask's serial executor to check that a
 * save started during loading still runs and finishes the screen.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.NotificationSettingsActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.net.UserPrefs;

/**
 * The notification settings screen loads the device's three switches from the dealer's server
 * and saves the changed ones there.
 */
public class NotificationSettingsTest extends AppTest {

    /**
     * Waits until the loading layout is gone, the point at which the switches show the loaded
     * values.
     */
    static NotificationSettingsActivity open(Intent intent) throws Exception {
        NotificationSettingsActivity screen = launch(intent);
        waitFor(() -> screen.loadingLayout.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void changedSwitchesAreSavedForTheDevice() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        // A device id is stored before the screen opens, because the settings are loaded and saved
        // for it.
        UserPrefs.saveString(home, "regId", "demo-device");
        SettingsTest.settings(home).getView().findViewById(R.id.settings_push_message_btn).performClick();
        Intent intent = nextStarted(home);
        NotificationSettingsActivity screen = open(intent);
        assertFalse(screen.salesSwitch.isChecked());
        assertTrue(screen.serviceSwitch.isChecked());
        assertTrue(screen.generalSwitch.isChecked());

        // Each performClick toggles its switch: sales goes from false to true and service from
        // true to false, while general is left as it was; the map printed afterwards shows the
        // saved values.
        screen.salesSwitch.performClick();
        screen.serviceSwitch.performClick();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_identity_save));
        waitFor(screen::isFinishing);

        NotificationSettingsActivity again = open(intent);
        assertTrue(again.salesSwitch.isChecked());
        assertFalse(again.serviceSwitch.isChecked());
        assertTrue(again.generalSwitch.isChecked());
        assertEquals("{sales=true, general=true, service=false}", again.settingsMap.toString());
    }

    @Test
    public void saveWhileTheSettingsLoadRunsAfterTheLoad() throws Exception {
        ActionBarTabs home = MainScreenTest.home();
        UserPrefs.saveString(home, "regId", "demo-device");
        // A slow answer: the load waits, Save queues the save behind it, and both run before the
        // load's result reaches the screen.
        CountDownLatch slow = new CountDownLatch(1);
        // The serial executor runs one task at a time in queue order, so this blocking task holds
        // back the screen's load and save tasks until slow is counted down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // launch is used instead of open, because the loading layout cannot hide while the
        // executor is blocked.
        NotificationSettingsActivity screen = launch(new Intent(home, NotificationSettingsActivity.class));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_identity_save));
        CountDownLatch saved = new CountDownLatch(1);
        // Queued after the save, this task only runs once the load and the save have run, so the
        // wait below, limited to 20 seconds, proves both of them ran.
        AsyncTask.SERIAL_EXECUTOR.execute(saved::countDown);
        slow.countDown();
        assertTrue(saved.await(20, TimeUnit.SECONDS));
        waitFor(screen::isFinishing);
    }
}
