package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.HoursActivity;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.RoadsideAssistanceActivity;
import com.valvivex.dealerapp.pro.ui.WebViewActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.dealer.ui.ContactUsFragment;
import app.dealer.ui.PostBoardFragment;
import app.net.UserPrefs;
import stubserver.DealerServer;

/**
 * Contact Us (home tile or toolbar item), its main-dealer and department actions, the department
 * hours and the roadside-assistance numbers, on the sample dealer's location 101.
 */
public class ContactUsTest extends AppTest {

    static final int BACKGROUND_WIDTH = 360;
    static final int DEPARTMENT_IMAGE_WIDTH = 320;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void contactUsListsTheDealerAndOpensItsActions() throws Exception {
        ContactUsFragment contact = contactUs(true);
        ActionBarTabs home = (ActionBarTabs) contact.getActivity();
        ListView list = contact.contactList;
        assertEquals("[Sample Motors Downtown, Roadside Assistance, Call Us, Get Directions, Send Feedback, Visit Our Website, "
                + "Message Board, Departments, Sample Motors Downtown, New Car Sales, Used Car Sales, Service, Parts]", rows(list).toString());
        waitFor(() -> width(contact.mainImage) == BACKGROUND_WIDTH);
        waitFor(() -> home.getFileStreamPath("manuIcon1.png").exists() && home.getFileStreamPath("manuIcon2.png").exists());

        tap(list, "Roadside Assistance");
        assertEquals(RoadsideAssistanceActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        tap(list, "Visit Our Website");
        Intent web = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/pages/website.html"));
        tap(list, "Send Feedback");
        assertEquals(ProfileActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        UserPrefs.saveString(home, "firstName", "Jo");
        tap(list, "Send Feedback");
        Intent mail = nextStarted(home);
        assertEquals(MailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("feedback", mail.getStringExtra("typeOfMessage"));
        assertTrue(mail.getBooleanExtra("isMainDept", false));

        tap(list, "Get Directions");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent map = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=100 Main Street, Springfield, IL 62701", map.getData().toString());
        tap(list, "Message Board");
        waitFor(() -> shown(home) instanceof PostBoardFragment);
    }

    @Test
    public void callUsAsksForThePhonePermissionThenDials() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ContactUsFragment contact = contactUs(false);
        ActionBarTabs home = (ActionBarTabs) contact.getActivity();
        tap(contact.contactList, "Call Us");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertCall(home, contact.contactList, "Call Us", "tel:(217) 555-0100");
        tap(contact.contactList, "Parts");
        assertCall(home, contact.contactList, "Call this Department", "tel:(217) 555-0140");
        tap(contact.contactList, "Sample Motors Downtown");
        assertCall(home, contact.contactList, "Call Us", "tel:(217) 555-0100");
    }

    @Test
    public void departmentRowShowsItsActionsImageAndDirections() throws Exception {
        ContactUsFragment contact = contactUs(true);
        ActionBarTabs home = (ActionBarTabs) contact.getActivity();
        ListView list = contact.contactList;
        tap(list, "Service");
        assertEquals("[Service, Call this Department, Get Directions, Send Feedback, Visit Website, Schedule Service, Hours, "
                + "Departments, Sample Motors Downtown, New Car Sales, Used Car Sales, Service, Parts]", rows(list).toString());
        waitFor(() -> width(contact.mainImage) == DEPARTMENT_IMAGE_WIDTH);
        tap(list, "Get Directions");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("geo:0,0?q=104 Main Street, Springfield, IL 62701", nextStarted(home).getData().toString());
        tap(list, "Send Feedback");
        assertEquals(false, nextStarted(home).getBooleanExtra("isMainDept", true));
    }

    @Test
    public void departmentOrdersQuotesSchedulesAndEstimates() throws Exception {
        // New Car Sales takes orders on its own page; Used Car Sales is made the body shop.
        serveConfig(apps().replaceFirst("<order_url></order_url>", "<order_url>http://localhost:8089/pages/specials.html</order_url>")
                .replaceFirst("<type>used_sales</type>", "<type>body_shop</type>"));
        ContactUsFragment contact = contactUs(true);
        ActionBarTabs home = (ActionBarTabs) contact.getActivity();
        UserPrefs.saveString(home, "firstName", "Jo");
        ListView list = contact.contactList;
        tap(list, "New Car Sales");
        tap(list, "Get a Quote");
        Intent page = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/specials.html"));
        tap(list, "Parts");
        tap(list, "Order a Part");
        assertEquals("order_part", nextStarted(home).getStringExtra("typeOfMessage"));
        tap(list, "Used Car Sales");
        tap(list, "Schedule Estimate");
        assertEquals("schedule_estimate", nextStarted(home).getStringExtra("typeOfMessage"));

        tap(list, "Service");
        tap(list, "Schedule Service");
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        UserPrefs.saveInt(home, "prefferedLocation", 101);
        tap(list, "Schedule Service");
        assertEquals(SchedulePelriTixStep1.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void hoursShowTodayBoldOverTheCachedDepartmentImage() throws Exception {
        // The location's id and its location_id differ; the cached image is found all the same.
        serveConfig(apps().replace("<location_id>101</location_id>", "<location_id>5101</location_id>"));
        ContactUsFragment contact = contactUs(true);
        ActionBarTabs home = (ActionBarTabs) contact.getActivity();
        tap(contact.contactList, "Service");
        waitFor(() -> home.getFileStreamPath("bgLoc101Dept13.png").exists());
        tap(contact.contactList, "Hours");
        DealerServer.stop();
        HoursActivity hours = launch(nextStarted(home));
        assertEquals("Service", hours.getSupportActionBar().getTitle().toString());
        assertEquals(7, hours.hoursContainer.getChildCount());
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < 7; i++) {
            TextView day = (TextView) ((LinearLayout) hours.hoursContainer.getChildAt(i)).getChildAt(0);
            boolean bold = day.getText() instanceof Spanned
                    && ((Spanned) day.getText()).getSpans(0, day.length(), StyleSpan.class).length > 0;
            assertEquals(day.getText().toString(), i == today, bold);
        }
        assertEquals("Saturday", ((TextView) ((LinearLayout) hours.hoursContainer.getChildAt(5)).getChildAt(0)).getText().toString());
        assertEquals("8:00 AM - 2:00 PM", ((TextView) ((LinearLayout) hours.hoursContainer.getChildAt(5)).getChildAt(1)).getText().toString());
        waitFor(() -> width(hours.backgroundImage) == DEPARTMENT_IMAGE_WIDTH);
    }

    @Test
    public void hoursDownloadTheDepartmentImageWhenNoneIsCached() throws Exception {
        ContactUsFragment contact = contactUs(false);
        ActionBarTabs home = (ActionBarTabs) contact.getActivity();
        tap(contact.contactList, "Parts");
        waitFor(() -> home.getFileStreamPath("bgLoc101Dept14.png").exists());
        tap(contact.contactList, "Hours");
        home.getFileStreamPath("bgLoc101Dept14.png").delete();
        HoursActivity hours = launch(nextStarted(home));
        waitFor(() -> width(hours.backgroundImage) == DEPARTMENT_IMAGE_WIDTH);
        assertTrue(hours.getFileStreamPath("bgLoc101Dept14.png").exists());
    }

    @Test
    public void roadsideListsTheDefaultAndDealerNumbersAndDials() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ContactUsFragment contact = contactUs(false);
        tap(contact.contactList, "Roadside Assistance");
        RoadsideAssistanceActivity roadside = launch(nextStarted(contact.getActivity()));
        ListView list = roadside.findViewById(R.id.roadsideAssistanceListView);
        assertEquals("[Emergency Services, Sample Motors Towing]", texts(list).toString().replaceAll(", [0-9()\\- ]+(,|\\])", "$1"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(roadside).getLastRequestedPermission().requestedPermissions[0]);
        roadside.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(roadside);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:(217) 555-0199", call.getData().toString());
    }

    @Test
    public void roadsideShowsOnlyTheDealersNumbersWhenTheDealerSaysSo() throws Exception {
        serveConfig(apps().replaceFirst("has_dealer_items=\"false\"", "has_dealer_items=\"true\""));
        ContactUsFragment contact = contactUs(false);
        tap(contact.contactList, "Roadside Assistance");
        RoadsideAssistanceActivity roadside = launch(nextStarted(contact.getActivity()));
        assertEquals("[Sample Motors Towing, (217) 555-0199]", texts(roadside.findViewById(R.id.roadsideAssistanceListView)).toString());
    }

    // ---------------------------------------------------------------- steps

    static Fragment shown(ActionBarTabs home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The app started on its home screen, the welcome screen's start consumed. */
    static ActionBarTabs home() throws Exception {
        ActionBarTabs home = startApp();
        StartTest.homeFragment(home);
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Contact Us opened by the home tile or by the toolbar item. */
    static ContactUsFragment contactUs(boolean byTile) throws Exception {
        ActionBarTabs home = home();
        if (byTile) {
            ((View) find(shown(home).getView(), "Contact Us").getParent()).performClick();
        } else {
            home.onOptionsItemSelected(new RoboMenuItem(R.id.action_contact_us));
        }
        waitFor(() -> shown(home) instanceof ContactUsFragment);
        shadowOf(Looper.getMainLooper()).idle();
        return (ContactUsFragment) shown(home);
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /** A tap on the row labelled text. */
    static void tap(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isEnabled(i) && text.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    static void assertCall(ActionBarTabs home, ListView list, String row, String number) {
        tap(list, row);
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getData().toString());
    }

    /** The width of the image shown: which of the stand-in's images it is. */
    static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? view.getDrawable().getIntrinsicWidth() : -1;
    }

    static String apps() throws Exception {
        return new String(Files.readAllBytes(new File("src/main/assets/apps.xml").toPath()), StandardCharsets.UTF_8);
    }

    void serveConfig(String appsXml) throws Exception {
        File config = folder.newFolder();
        Files.write(new File(config, "apps.xml").toPath(), appsXml.getBytes(StandardCharsets.UTF_8));
        Files.copy(new File("src/main/assets/app.json").toPath(), new File(config, "app.json").toPath());
        serveConfigFrom(config);
    }
}
