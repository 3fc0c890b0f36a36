/*
 * Hosts a CustomScreenFragment in the mainFragment container, chosen from a screen slug in the
 * CUSTOM_SCREEN intent extra. routeFromIntent maps the four known slugs to their show methods and
 * sends any other non-empty slug to showFormFragment. Each show method lazily gets the fragment
 * manager and replaces the current fragment. A non-null static staticScreenName overrides the
 * intent. The static screenType decides which result code the back button sets, and because these
 * fields are static, their values are shared by every instance of the activity.
 */
package com.valvivex.dealerapp.pro.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvivex.dealerapp.R;

import app.util.StringUtils;
import app.net.UserPrefs;
import app.customform.CustomScreenFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomScreenActivity extends AppCompatActivity {
    public Fragment fragment;

    public FragmentManager fragmentManager;

    /**
     * Static, so it survives across instances. routeFromIntent resets it to 0, and onBackPressed
     * maps it to a result code.
     */
    public static int screenType;
    /**
     * When non-null, routeFromIntent ignores the intent and showStaticScreen opens this name.
     */
    public static String staticScreenName;
    public static String screenExtraKey = "CUSTOM_SCREEN";


    /**
     * Passes formId as the CUSTOM_SCREEN_FORM_ID argument and uses constructor flag false.
     */
    public void showFormFragment(String formId) {

        // The manager is fetched once and cached for the later show calls.
        if(fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        String slug = formId;

        Bundle fragmentProps = StringUtils.bundleOf("CUSTOM_SCREEN_FORM_ID", slug);
        fragment = new CustomScreenFragment(false);
        fragment.setArguments(fragmentProps);
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.mainFragment, fragment);
        // commit() only schedules the transaction, so the fragment is attached on a later pass of
        // the main thread, not before this method returns.
        t.commit();
    }

    public void showProfileDetails() {

        if(fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        String slug = "my-customer-profile-details";

        Bundle fragmentProps = StringUtils.bundleOf("CUSTOM_SCREEN_FORM_ID", slug);

        // Same steps as showFormFragment, but with a fixed slug and constructor flag true.
        fragment = new CustomScreenFragment(true);
        fragment.setArguments(fragmentProps);
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.mainFragment, fragment);
        t.commit();
    }

    public void showLogin() {

        if(fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        String slug = "log-in";
        Bundle fragmentProps = StringUtils.bundleOf("CUSTOM_SCREEN_FORM_ID", slug);

        fragment = new CustomScreenFragment(true);
        fragment.setArguments(fragmentProps);
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.mainFragment, fragment);
        t.commit();
    }

    public void showLoginNow() {

        if(fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        // Besides the slug argument, the fragment receives a JSON string holding the bundle id,
        // the phone country code with its "+" removed (so "+44" becomes "44"), the phone number,
        // and the default location id as a string.
        String slug = "log-in-now";
        Bundle fragmentProps = StringUtils.bundleOf("CUSTOM_SCREEN_FORM_ID", slug);
        String data = "";
        try {

            final JSONObject json = new JSONObject();
            json.put("bundleIdentifier", CustomScreenActivity.this.getString(R.string.bundle_id));
            json.put("phoneCountryCode", UserPrefs.getCodePhone(CustomScreenActivity.this).replace("+", ""));
            json.put("phone", UserPrefs.getPhone(CustomScreenActivity.this));
            json.put("locationId", Integer.toString(UserPrefs.getLocationSelectedDefault(CustomScreenActivity.this)));
            data = json.toString();
        } catch (JSONException e2) {
            // If building the JSON fails, data stays "" and the fragment is still shown.
            e2.printStackTrace();
        }
        fragment = new CustomScreenFragment(data, true);
        fragment.setArguments(fragmentProps);
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.mainFragment, fragment);
        t.commit();
    }

    public void showStaticScreen() {

        if(fragmentManager == null)
            fragmentManager = getSupportFragmentManager();

        // No arguments bundle is set here; the screen name reaches the fragment only through its
        // constructor.
        fragment = new CustomScreenFragment(staticScreenName, true);
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.mainFragment, fragment);
        t.commit();
    }

    public void showMyAccounts() {

        if(fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        String slug = "my-accounts";
        Bundle fragmentProps = StringUtils.bundleOf("CUSTOM_SCREEN_FORM_ID", slug);

        // Both branches open the my-accounts slug with flag false, so staticScreenName does not
        // change what is shown here.
        if(staticScreenName == null) {
            fragment = new CustomScreenFragment(false);
            fragment.setArguments(fragmentProps);
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.replace(R.id.mainFragment, fragment);
            t.commit();
        } else {
            fragment = new CustomScreenFragment(false);
            fragment.setArguments(fragmentProps);
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.replace(R.id.mainFragment, fragment);
            t.commit();
        }
    }

    @Override
    public void onBackPressed() {

        // Result codes depend on screenType: 0 gives 4, 5 gives 5 whatever finishOnResult holds,
        // and 6 gives 6. Types 3, 10, 11, 13 and 14 re-route from the intent, and any other type
        // finishes without setting a result.
        if(screenType == 0) {
            setResult(4);
            finish();
        } else if(screenType == 5) {

            if(CustomScreenFragment.finishOnResult) {
                setResult(5);
                finish();
            } else {

                setResult(5);
                finish();
            }
        } else if(screenType == 6) {

            setResult(6);
            finish();
        } else if(screenType == 3 || screenType == 10 || screenType == 11 || screenType == 13 || screenType == 14) {

            // routeFromIntent resets screenType to 0, so a second back press finishes with result
            // 4.
            routeFromIntent();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_custom_screen);
        routeFromIntent();
    }

    public final void routeFromIntent() {

        String screen = null;
        int screenId = 0;
        // The reset happens on every routing, which is what makes later back presses take the
        // screenType 0 branch.
        screenType = 0;
        try {
            // -1 means no known slug matched, which sends the name to showFormFragment through the
            // default case.
            screenId = -1;
            // Missing extras, which cause a null dereference, or a non-String value, which fails
            // the cast, throw here. The exception is caught and screen stays null.
            String screenName = (String) this.getIntent().getExtras().get(screenExtraKey);
            screen = screenName;
        } catch (Exception e) {
            // No extras: screen stays null
        }
        if (staticScreenName == null) {

            if (screen == null || screen.isEmpty()) {
                // screenType was just reset to 0, so the onBackPressed call that follows sets
                // result 4 and finishes, replacing this 6.
                setResult(6);
                this.onBackPressed();
            } else {

                // For example, "my-accounts" gives 3 and opens showMyAccounts, while "contact-us"
                // keeps -1 and becomes showFormFragment("contact-us").
                switch (screen) {
                    case "log-in":
                        screenId = 0;
                        break;
                    case "log-in-now":
                        screenId = 1;
                        break;
                    case "my-customer-profile-details":
                        screenId = 2;
                        break;
                    case "my-accounts":
                        screenId = 3;
                        break;
                }

                switch (screenId) {
                    case 1:
                        showLoginNow();
                        break;
                    case 2:
                        showProfileDetails();
                        break;
                    case 3:
                        showMyAccounts();
                        break;
                    case 0:
                        showLogin();
                        break;
                    default:
                        showFormFragment(screen);
                        break;
                }
            }
        } else {
            // The static name takes priority over whatever the intent carries.
            CustomScreenActivity.this.showStaticScreen();
        }
    }
}
