/*
 * Robolectric tests that a first launch starts the welcome screen from ActionBarTabs and that
 * every way on waits for the terms. Terms are accepted either through the checkbox or through the
 * privacy policy's result. One test serves an edited config from a temporary folder to show the
 * welcome texts come from the served config.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;
import com.valvivex.dealerapp.pro.ui.PrivacyPolicyActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.storage.SettingDao;

/**
 * The welcome screen a first launch shows over the home screen: the dealer's welcome texts and
 * logo, the terms box that every way on needs, the privacy policy to accept, and the ways on.
 */
public class WelcomeTest extends AppTest {

    /**
     * A fresh folder for each test, removed afterwards, to hold the edited config files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Asserts that the first started activity is the welcome screen before launching it.
     */
    static WelcomeActivity welcome(ActionBarTabs home) throws Exception {
        Intent intent = nextStarted(home);
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    static String loaded(WelcomeActivity welcome, int id) {
        // Returns the HTML last handed to loadData, since the welcome texts are shown in WebViews.
        return shadowOf((WebView) welcome.findViewById(id)).getLastLoadData().data;
    }

    @Test
    public void guestEntersAfterAcceptingTheTerms() throws Exception {
        File config = folder.newFolder();
        // app.json is copied unchanged; only apps.xml is rewritten, so the changed title on screen
        // proves the app reads the served files and not its own assets.
        Files.copy(new File("src/main/assets/app.json").toPath(), new File(config, "app.json").toPath());
        String apps = new String(Files.readAllBytes(new File("src/main/assets/apps.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(config, "apps.xml").toPath(), apps.replace("Welcome to Sample Motors", "Welcome to Server Motors")
                .getBytes(StandardCharsets.UTF_8));
        serveConfigFrom(config);

        ActionBarTabs home = startApp();
        WelcomeActivity welcome = welcome(home);
        assertTrue(loaded(welcome, R.id.welcomeTitle).contains("Welcome to Server Motors"));
        assertTrue(loaded(welcome, R.id.welcomeText).contains("keep your vehicles in My Garage"));
        waitFor(() -> welcome.iconImageView.getDrawable() != null);

        // Without the terms ticked, guest entry only shows a toast and the screen stays.
        welcome.guestLoginTextView.performClick();
        assertEquals("You must accept terms and conditions to proceed.", ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
        welcome.acceptTermsCheckBox.performClick();
        welcome.guestLoginTextView.performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        // Guest entry saves the guest setting and turns the welcome screen off for later launches.
        assertTrue(new SettingDao(welcome).getSetting().guest);
        assertFalse(welcome.getSharedPreferences("UserData", 0).getBoolean("showWelcomeScreen", true));
    }

    @Test
    public void acceptedPolicyTicksTheTermsAndOpensTheWaysOn() throws Exception {
        ActionBarTabs home = startApp();
        WelcomeActivity welcome = welcome(home);
        welcome.letsFindYouButton.performClick();
        // Without the terms, this button starts nothing.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        welcome.termsTextView.performClick();
        ShadowActivity.IntentForResult policyIntent = shadowOf(welcome).getNextStartedActivityForResult();
        PrivacyPolicyActivity policy = launch(policyIntent.intent);
        policy.findViewById(R.id.privacyPolicyAcceptButton).performClick();
        assertTrue(policy.isFinishing());
        // The policy's result is passed back by hand; receiving it ticks the terms checkbox.
        shadowOf(welcome).receiveResult(policyIntent.intent, shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        assertTrue(welcome.acceptTermsCheckBox.isChecked());

        welcome.letsFindYouButton.performClick();
        Intent login = nextStarted(welcome);
        assertEquals(CustomScreenActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is a CustomScreenActivity told which screen to show through this extra.
        assertEquals("log-in", login.getStringExtra(CustomScreenActivity.screenExtraKey));
        welcome.createAccountButton.performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }
}
