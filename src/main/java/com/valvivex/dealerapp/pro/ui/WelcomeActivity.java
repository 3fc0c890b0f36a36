/*
 * Runs the welcome screen shown at first start. onCreate binds the views, hands clicks to separate
 * listener classes and fills two WebViews with configured or default HTML; it finishes at once
 * when a stored token shows a logged-in user. Sub-screens are launched with
 * startActivityForResult, and onActivityResult routes on their result code through login, profile
 * retrieval and terms acceptance. The static loggingIn flag is set by startLogin and cleared by
 * finishWelcome. It decides whether a code-5 result opens the profile screen or goes straight to
 * finishWelcome, which records that the welcome screen is done and returns RESULT_OK to the
 * caller.
 */
package com.valvivex.dealerapp.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.net.UserPrefs;
import app.net.AppConfig;
import app.storage.SettingDao;
import app.net.util.AppSettings;
import app.net.helper.ActivityHelper;
import app.data.model.AuthToken;
import app.dealer.ui.WelcomeTermsClickListener;
import app.dealer.ui.WelcomeContinueClickListener;
import app.dealer.ui.WelcomePrivacyPolicyClickListener;
import app.dealer.core.mobile.screens.GuestLoginClickListener;
import com.squareup.picasso.Picasso;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it and it outlives a recreated activity. Only startLogin
     * sets it and only finishWelcome clears it.
     */
    public static boolean loggingIn;
    public Button createAccountButton;
    public Button letsFindYouButton;
    public TextView termsTextView;
    public CheckBox acceptTermsCheckBox;
    public TextView guestLoginTextView;
    /**
     * Set to this in onCreate. startLogin and the intents built in onActivityResult use it, so
     * they depend on onCreate having run first.
     */
    public Context context;
    public ImageView iconImageView;
    public SettingDao sessionManager;

    /**
     * Static accessor for the activity's SettingDao. It returns null until onCreate has created
     * that object.
     */
    public static SettingDao getSessionManager(WelcomeActivity activity) {
        return activity.sessionManager;
    }

    /**
     * Marks the login flow as started and opens the custom screen with the "log-in" value under
     * request code 3. Because loggingIn is now true, a later code-5 result opens the profile
     * screen instead of finishing.
     */
    public final void startLogin() {
        loggingIn = true;
        Intent intent = new Intent(context, CustomScreenActivity.class);
        intent.putExtra(CustomScreenActivity.screenExtraKey, "log-in");
        startActivityForResult(intent, 3);
    }


    /**
     * Ends the welcome flow, so the showWelcomeScreen preference reads false from then on. The
     * only data passed back is LOAD_STAFF_DIRECTORY, copied from the given intent and defaulting
     * to false. A null intent, as from onCreate, still returns RESULT_OK with an empty result
     * intent. Any exception is printed and swallowed, and the activity then stays open.
     */
    public final void finishWelcome(Intent intent) {
        try {
            // no longer in the login flow
            loggingIn = false;

            // Update saved settings
            UserPrefs.saveBoolean(context, "showWelcomeScreen", false);

            // return OK to the caller so it can continue loading
            Intent returnIntent = new Intent();
            if (intent != null) {
                returnIntent.putExtra("LOAD_STAFF_DIRECTORY", intent.getBooleanExtra("LOAD_STAFF_DIRECTORY", false));
            }
            setResult(Activity.RESULT_OK, returnIntent);

            finish();

        } catch (Exception ex) {
            System.out.println("Error starting main page. Error: " + ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Dispatch is on resultCode first; requestCode is consulted only when none of 7, 3, 5, 8
        // or 4 matched. The code-5 branch also fires when CustomScreenActivity.screenType was left
        // at 5. It resets that static to 0 so the same value is not acted on twice.
        if (resultCode == 7) {
            // start the login screen
            startLogin();
        } else if (resultCode == 3) {
            // show the custom screen again
            Intent screenIntent = new Intent(context, CustomScreenActivity.class);
            startActivityForResult(screenIntent, 3);
        } else if (resultCode == 5 || CustomScreenActivity.screenType == 5) {
            CustomScreenActivity.screenType = 0;
            // Example: startLogin sets loggingIn and the custom screen returns 5, so the profile
            // screen opens under request code 8 with its navigation bar hidden. A later result
            // code 8 then reaches finishWelcome.
            if (loggingIn) { // user has just logged in, lets get the profile
                Intent profileIntent = new Intent(context, ProfileActivity.class);
                profileIntent.putExtra("HIDE_NAVIGATION_BAR", true);
                startActivityForResult(profileIntent, 8);
            } else {
                finishWelcome(intent);
            }
        } else if (resultCode == 8) {// user profile has been retrieved, lets continue loading the app
            finishWelcome(intent);
        } else if (resultCode == 4) {
            if (resultCode == 6) {
                // nothing to do
            } else if (resultCode != 4) {
                if (requestCode == 1) {
                    finishWelcome(intent);
                }
            }

            // A result code of 4 checks the terms box.
            acceptTermsCheckBox.setChecked(true);

        } else {
            // handle the request code
            if (requestCode == 1) { // open the login screen
                // Reached when request code 1 comes back with an unmatched result. It reopens the
                // custom screen with "log-in-now", and that screen's result returns under request
                // code 3.
                Intent screenIntent = new Intent(context, CustomScreenActivity.class);
                screenIntent.putExtra(CustomScreenActivity.screenExtraKey, "log-in-now");
                startActivityForResult(screenIntent, 3);
            } else if (requestCode == 2) {
                if (intent != null) {
                    // Request code 2 checks the box only when termsAccepted is true. A missing
                    // extra or a null intent leaves the box as it was, and nothing here unchecks
                    // it.
                    boolean termsAccepted = intent.getBooleanExtra("termsAccepted", false);

                    if (termsAccepted) {
                        acceptTermsCheckBox.setChecked(true);
                    }
                }
            }
        }
    }

    /*
     * User tries to go back, we don't allow that, force them to finish welcome
     * screen
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;
        createAccountButton = (Button) findViewById(R.id.createAnAccount);
        letsFindYouButton = (Button) findViewById(R.id.letsFindYou);
        termsTextView = (TextView) findViewById(R.id.welcomeViewTerms);
        // Color.parseColor throws IllegalArgumentException when the configured primary color is
        // not in a form it accepts, such as #RRGGBB.
        termsTextView.setTextColor(Color.parseColor(AppSettings.getInstance(this).getPrimaryColor()));

        acceptTermsCheckBox = (CheckBox) findViewById(R.id.welcomeAcceptTermsCheckBox);
        guestLoginTextView = (TextView) findViewById(R.id.welcomeGuestLogin);
        guestLoginTextView.setTextColor(Color.parseColor(AppSettings.getInstance(this).getPrimaryColor()));

        iconImageView = (ImageView) findViewById(R.id.welcomeIcon);

        createAccountButton.setOnClickListener(new WelcomeTermsClickListener(this));
        letsFindYouButton.setOnClickListener(new WelcomeContinueClickListener(this));
        termsTextView.setOnClickListener(new WelcomePrivacyPolicyClickListener(this));
        guestLoginTextView.setOnClickListener(new GuestLoginClickListener(this));

        WebView welcomeTitle = (WebView) findViewById(R.id.welcomeTitle);
        welcomeTitle.setBackgroundColor(0x00000000);
        // This later call replaces the transparent color, so the light gray resource is the
        // background that remains.
        welcomeTitle.setBackgroundResource(R.color.lightGray);
        // AppConfig.instance is created lazily and shared. The same check repeats before the text
        // below, so both reads work even when this screen is the first to need the config.
        if (AppConfig.instance == null) {
            AppConfig.instance = AppConfig.create(context);
        }
        String _welcomeTitle = AppConfig.instance.welcomeTitle;
        String _welcomeTitleDef = getString(R.string.welcome_title);
        // A null or empty configured title falls back to the welcome_title string resource; for
        // example, "" shows the resource text.
        String html = (_welcomeTitle != null && _welcomeTitle.length() > 0) ? _welcomeTitle : _welcomeTitleDef;
        // loadData treats its data as a URL-encoded data URL, where a bare '#' starts a fragment
        // and cuts off the rest of the page. Escaping it as %23 keeps, for example, color:#336699
        // intact.
        welcomeTitle.loadData(html.replace("#", "%23"), "text/html", null);

        WebView welcomeText = (WebView) findViewById(R.id.welcomeText);
        welcomeText.setBackgroundColor(0x00000000);
        welcomeText.setBackgroundResource(R.color.veryLightGrey);
        if (AppConfig.instance == null) {
            AppConfig.instance = AppConfig.create(context);
        }
        String _welcomeText = AppConfig.instance.welcomeText;
        String _welcomeTextDef = getString(R.string.welcome_text);
        html = (_welcomeText != null && _welcomeText.length() > 0) ? _welcomeText : _welcomeTextDef;
        welcomeText.loadData(html.replace("#", "%23"), "text/html", null);

        // Created only after the listeners are attached, so getSessionManager returns null for any
        // call made before this point.
        sessionManager = new SettingDao(getApplicationContext());

        // The logo loads only when getLogoUrl is non-null; otherwise the icon view stays as the
        // layout defines it.
        if (AppConfig.getLogoUrl(context) != null)
            Picasso.with(context).load(AppConfig.getLogoUrl(context)).into(iconImageView, null);

        boolean showMessage = false;
        try{
            // A missing extras bundle, or a missing SHOW_MESSAGE key unboxed from null, throws a
            // NullPointerException. The empty catch absorbs it, so showMessage stays false.
            showMessage = (Boolean) getIntent().getExtras().get("SHOW_MESSAGE");
        }catch(Exception ex){

        }

        // While the message is shown the logged-in check is skipped, so the user stays on this
        // screen even with a stored token.
        if(showMessage){
            ActivityHelper.showAlert(this, "Valued Customer",
                    "You are seeing this screen because we have upgraded our systems with increased " +
                            "security enhancements and the ability to recover your data securely in the event " +
                            "lose access to your device. Please tap 'Create an Account' and follow the on " +
                            "screen instructions.\n\nThank you");
        }else {
            // Check if user is logged in... if so, we don't need to show the welcome screen
            AuthToken st = sessionManager.getSetting();
            // Any stored token with a non-zero id counts as logged in. The screen then
            // finishes at once with a null intent.
            if (st != null && st.id != 0) {
                finishWelcome(null);
            }
        }
    }
}
