/*
 * Handles taps on the contact-us list, whose rows fall into three bands by position: action rows
 * that map to the adapter's keys, one row that switches to the dealer's main contact view, and
 * department rows after it. Choosing the main row or a department sets owner.isMainDept, swaps a
 * new ContactUsAdapter onto the owner's list view and shows a background image. Action rows then
 * read isMainDept to pick dealer or department data. Every branch reads and writes state held on
 * the shared ContactUsMenuManager, so a department must be selected before its action rows are
 * used, and most actions also record an analytics event.
 */
package app.accident.data;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.HoursActivity;
import com.valvivex.dealerapp.pro.ui.RoadsideAssistanceActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.dealer.ui.PostBoardFragment;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.data.util.LocationDialogHelper;
import app.util.StringUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import app.net.helper.ActivityHelper;
import app.net.helper.ContactList;
import app.accident.data.adapter.ContactUsAdapter;

public class ContactUsItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Shared menu state (adapter, list view, session, dealer info, context and the isMainDept
     * flag), also handed to the dialog listeners created below.
     */
    public final ContactUsMenuManager owner;

    public ContactUsItemClickListener(ContactUsMenuManager s) {
        this.owner = s;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Both flags come from the adapter in place when the tap arrives, before any branch
        // replaces it. With 5 keys, row 7 is the main row, rows 8 and up are departments, and rows
        // 1 to 5 fall to the last branch.
        boolean showDept = position > owner.adapter.keys.length + 2;
        boolean deptWhole = position == owner.adapter.keys.length + 2;
        String s;

        if (showDept) {
            ContactList contactUsSession;
            // Cleared before the new adapter is built, so the phone, website and directions
            // actions reached from it use this department's details.
            owner.isMainDept = false;
            contactUsSession = owner.session;
            // The row index becomes a zero-based department index: with 5 keys, row 8 gives 8 - 5
            // - 3 = 0. The department read through getDepartment() below is the one reported after
            // this call.
            ContactList.setSelected(contactUsSession.items, position - owner.adapter.keys.length - 3);
            AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                    contactUsSession.getTitle(), StringUtils.newBuilder("dept_id=")
                            .append(contactUsSession.getDepartment().id).append("/dept_type=")
                            .append(contactUsSession.getDepartment().type).toString());
            AppEventsLogger.newLogger(owner.context).logEvent("Contact Us Department", null);
            Animation fadeInAnim = AnimationUtils.loadAnimation(owner.context, R.anim.fade_in_anim);
            owner.listView.startAnimation(fadeInAnim);
            // Built with false here for a department and with true in the main-row branch; the
            // same list view shows both.
            owner.adapter = new ContactUsAdapter(owner.context, owner.session, false);
            owner.listView.setAdapter(owner.adapter);
            owner.backgroundImage.setImageResource(android.R.color.transparent);
            // The cached background is stored per dealer and department; dealer id 12 and deptId 3
            // give "bgLoc12Dept3.png". Only a missing file starts a download.
            String filePath = "bgLoc" + owner.dealerInfo.id + "Dept" + contactUsSession.getDeptId() + ".png";

            boolean fileExists = owner.context.getFileStreamPath(filePath).exists();

            if (fileExists) {
                Log.d("TEST", "File Exists");
            } else {
                Log.d("TEST", "File doesn't exist");
            }

            // A missing cached image starts DeptImageDownloadTask, while an existing one is shown
            // at once through owner.showDeptImage().
            if (!fileExists) {
                new DeptImageDownloadTask(owner, null).execute();
            } else {
                owner.showDeptImage();
            }
        } else if (deptWhole) {
            // Setting the flag makes later phone, website and directions actions use the dealer's
            // own details rather than a department's.
            owner.isMainDept = true;
            owner.adapter = new ContactUsAdapter(owner.context, owner.session, true);
            AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                    owner.session.getTitle(), "dept_id=-1/dept_type=main");
            owner.listView.setAdapter(owner.adapter);
            Animation fadeInAnim2 = AnimationUtils.loadAnimation(owner.context, R.anim.fade_in_anim);
            owner.listView.startAnimation(fadeInAnim2);
            owner.backgroundImage.setImageResource(android.R.color.transparent);
            owner.showBackgroundImage();
        } else {
            // Action rows start at row 1, so the index is shifted down: row 1 reads keys[0] and
            // labels[0].
            position--;

            ContactUsAdapter deptListAdapter = owner.adapter;
            // keys select the action and labels hold the row texts, both indexed by the shifted
            // position; a key that matches no branch below does nothing.
            String[] keys = deptListAdapter.keys;
            String[] values = deptListAdapter.labels;
            String orderEmail;
            if (keys[position].equals("roadside")) {
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "roadside", "");
                // A failure to start the activity is logged and swallowed, so the tap just has no
                // visible effect.
                try {
                    Intent intent5 = new Intent(owner.context, RoadsideAssistanceActivity.class);
                    owner.context.startActivity(intent5);
                } catch (Exception e10) {
                    Log.e("AboutUsScrollWheel", "Failed to load roadside assistance", e10);
                }
            } else if (keys[position].equals("phone")) {
                // Because && binds tighter than ||, the call path runs when the dealer name is set
                // and differs from the fixed group name, or, whatever the name, when the row label
                // is exactly "Call this Department". Otherwise the tap is ignored.
                if (owner.dealerInfo.name != null && !owner.dealerInfo.name.equals("Example Auto Group") || values[position].equals("Call this Department")) {
                    String[] strings = new String[1];
                    // Devices without telephony get a toast instead of a dial attempt.
                    if (AppUtils.hasSystemFeature(owner.context, PackageManager.FEATURE_TELEPHONY)) {
                        // On API 23 and later, a missing CALL_PHONE grant only triggers the
                        // runtime request and this tap dials nothing, so the user has to tap again
                        // after granting. The cast requires owner.context to be an Activity.
                        if (ContextCompat.checkSelfPermission(owner.context, Manifest.permission.CALL_PHONE) != android.content.pm.PackageManager.PERMISSION_GRANTED
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {Manifest.permission.CALL_PHONE};
                            ActivityCompat.requestPermissions((Activity) owner.context, permissions, 1);
                        } else {
                            String requestCode;
                            String s2;
                            // The main view dials the dealer phone. A department dials its own
                            // phone and adds its id and type to the analytics label: dept id 4
                            // gives "phone_number_dialed/dept_id=4/dept_type=" followed by the
                            // type, "/number=" and the number.
                            if (owner.isMainDept) {
                                s2 = owner.dealerInfo.phone;
                                strings[0] = StringUtils.concat(new StringBuilder(), owner.dealerInfo.name, " - Phone Dialed - From Contact Us");
                                Log.d("TEST", owner.dealerInfo.name + " - Phone Dialed - From Contact Us");
                                requestCode = "phone_number_dialed/dept_type=main/number=" + s2;
                            } else {
                                s2 = owner.session.getDepartment().phone;
                                strings[0] = owner.dealerInfo.name + " - Phone Dialed - " + owner.session.getDepartment().name;
                                Log.d("TEST", owner.dealerInfo.name + " - Phone Dialed - " + owner.session.getDepartment().name);
                                requestCode = StringUtils.concat(new StringBuilder().append("phone_number_dialed/dept_id=")
                                        .append(owner.session.getDeptId()).append("/dept_type="),
                                        owner.session.getDepartment().type, "/number=", s2);
                            }
                            if (requestCode != null) {
                                // ActivityHelper.dial receives the label as its action-result
                                // text, and the button-press event is logged after it.
                                ActivityHelper.dial(owner.context, s2, "Contact Us Menu Manager", "contact_us", "action_result", requestCode);
                                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                                        "call_phone", "");
                            }
                        }
                    } else {
                        Toast.makeText(owner.context, owner.context.getString(R.string.noPhoneMessage), Toast.LENGTH_LONG).show();
                    }
                }
            } else if (keys[position].equals("directions")) {
                // Directions leave the app, so they sit behind a Yes/No dialog. The Yes listener
                // picks the address and opens the map, and the No listener also gets owner. The
                // button-press event is logged when the dialog opens, whether or not the user
                // confirms.
                AlertDialog.Builder dialog = new AlertDialog.Builder(owner.context);
                dialog.setCancelable(true);
                String message = "Are you sure you want to leave this application?";
                dialog.setTitle(message);
                dialog.setPositiveButton("Yes", new DirectionsDialogListener(owner));
                dialog.setNegativeButton("No", new DirectionsCancelListener(owner));
                dialog.create().show();
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "directions", "");
            } else if (keys[position].equals("email")) {
                // sendEmail gets a key and a subject line; the email fallbacks below use it the
                // same way.
                owner.sendEmail("feedback", "Send Feedback");
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "feedback", "");
            } else if (keys[position].equals("website")) {
                try {
                    // Same main-or-department split as the phone action, giving the URL and the
                    // title passed to the web view.
                    if (owner.isMainDept) {
                        orderEmail = owner.dealerInfo.website;
                        s = "WebView Main Website";
                    } else {
                        orderEmail = owner.session.getDepartment().website;
                        s = "WebView Department Website";
                    }
                    ActivityHelper.openWebView(owner.context, orderEmail, s);
                } catch (Exception e16) {
                    Log.e("AboutUsScrollWheel", "Failed to open website", e16);
                }
                // Logged even when opening the web view threw.
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "website", "");
            } else if (keys[position].equals("postboard")) {
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "postboard", "");
                try {
                    PostBoardFragment postBoardFragment = new PostBoardFragment();
                    // Requires owner.context to be an AppCompatActivity with a content_frame
                    // container, whose content the post board replaces. Any failure, including a
                    // failed cast, is caught and logged.
                    FragmentTransaction transaction = ((AppCompatActivity) owner.context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, postBoardFragment);
                    transaction.commit();
                } catch (Exception e11) {
                    Log.e("AboutUsScrollWheel", "Failed to load postboard", e11);
                }
            } else if (keys[position].equals("order")) {
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "order_part", "");
                String orderUrl = owner.session.getDepartment().orderUrl;
                // A URL shorter than two characters counts as absent, so null, "" and a single
                // character all fall back to the order email.
                if (orderUrl != null && orderUrl.length() > 1) {
                    ActivityHelper.openWebView(owner.context, orderUrl, "WebView Order a Part");
                } else {
                    owner.sendEmail("order_part", "Order a Part");
                }
            } else if (keys[position].equals("quote")) {
                // On the main view this row does nothing, not even analytics.
                if (!owner.isMainDept) {
                    AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                            "quote", "");
                    String orderUrl2 = owner.session.getDepartment().orderUrl;
                    if (orderUrl2 != null && orderUrl2.length() > 1) {
                        ActivityHelper.openWebView(owner.context, orderUrl2, "WebView Get a Quote");
                    } else {
                        owner.sendEmail("simple_quote", "Get a Quote");
                    }
                }
            } else if (keys[position].equals("schedule")) {
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "schedule_service", "");
                LocationDialogHelper locationDialogHelper = new LocationDialogHelper(owner.context);
                // Scheduling needs a valid location; otherwise only the location dialog is shown
                // on this tap. With a usable orderUrl the department's page opens, else the
                // built-in scheduling activity starts.
                if (locationDialogHelper.isLocationValid()) {
                    String orderUrl3 = owner.session.getDepartment().orderUrl;
                    if (orderUrl3 != null && orderUrl3.length() > 1) {
                        ActivityHelper.openWebView(owner.context, orderUrl3, "WebView Schedule Estimate");
                    } else {
                        Intent intent33 = new Intent(owner.context, SchedulePelriTixStep1.class);
                        owner.context.startActivity(intent33);
                    }
                } else {
                    locationDialogHelper.showLocationDialog(true);
                }
            } else if (keys[position].equals("estimate")) {
                owner.sendEmail("schedule_estimate", "Schedule Estimate");
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "schedule_estimate", "");
            } else if (keys[position].equals("hours")) {
                AnalyticsTracker.trackEvent(owner.context, "Contact Us Menu Manager", "contact_us", "button_press",
                        "department_hours", "");
                Intent intent34 = new Intent(owner.context, HoursActivity.class);
                // HoursActivity gets the session's hours, title and department id as extras.
                intent34.putExtra("hours", owner.session.getHours());
                intent34.putExtra("title", owner.session.getTitle());
                intent34.putExtra("deptId", owner.session.getDeptId());
                owner.context.startActivity(intent34);
            }
        }
    }
}
