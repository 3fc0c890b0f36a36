/*
 * Drives the staff directory through its visible rows. openDirectory waits until the menu's "Our
 * Team" row has put a loaded fragment on screen. rows flattens the adapter's items into strings,
 * with a leading "#" on headers. tap and touch send a real down/up pair to the RecyclerView, so
 * the fragment's own touch handling decides what a tap does. The first two tests save a customer
 * id before the app starts; the third saves it after the welcome screen and reaches the team
 * chooser through the welcome result and a dialog. rows and touch idle the main looper, so queued
 * adapter updates reach the next assertion.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.StaffDirectoryTutorialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.accident.data.adapter.StaffDirectoryAdapter;
import app.core.main.module.ui.StaffDirectoryFragment;
import app.net.UserPrefs;

/**
 * The staff directory of the selected location from the stand-in: sections per department under
 * sticky headers, the customer's team on top; members added and removed on the server; and the
 * team chooser offered after the first profile.
 */
public class StaffDirectoryTest extends AppTest {

    @Test
    public void directoryListsTheStaffAndAddsAndRemovesTeamMembers() throws Exception {
        // The customer id is saved before the home screen is built, so the directory loads with it
        // from the start.
        UserPrefs.saveString(RuntimeEnvironment.getApplication(), "customerId", "c-500");
        ActionBarTabs home = ContactUsTest.home();
        StaffDirectoryFragment staff = openDirectory(home);
        // Before anything is tapped there is no "My Team" section, only the two departments in
        // order.
        assertEquals("[#Sales, Alex Moreno, Chris Park, #Service, Dana Lee, Sam Ortiz]", rows(staff).toString());
        // The first "Dana Lee" is her row under Service; tapping it adds her to the team, and a
        // "My Team" section appears on top.
        tap(staff, "Dana Lee");
        waitFor(() -> rows(staff).get(0).equals("#My Team"));
        // She now shows twice: once under My Team and once still in her department.
        assertEquals("[#My Team, Dana Lee, #Sales, Alex Moreno, Chris Park, #Service, Dana Lee, Sam Ortiz]", rows(staff).toString());
        // The first "Dana Lee" is now her My Team row at index 1, so this tap removes her from the
        // team and the section goes away.
        tap(staff, "Dana Lee");
        waitFor(() -> rows(staff).get(0).equals("#Sales"));

        // A team member's row in her department removes her from the team as well.
        tap(staff, "Dana Lee");
        waitFor(() -> rows(staff).get(0).equals("#My Team"));
        // lastIndexOf picks her department row rather than the My Team row, which shows that a
        // department row also removes a member who is already on the team.
        tap(staff, rows(staff).lastIndexOf("Dana Lee"));
        waitFor(() -> rows(staff).get(0).equals("#Sales"));
    }

    @Test
    public void theStickyHeaderKeepsTapsFromTheRowsUnderIt() throws Exception {
        UserPrefs.saveString(RuntimeEnvironment.getApplication(), "customerId", "c-500");
        StaffDirectoryFragment staff = openDirectory(ContactUsTest.home());
        RecyclerView list = staff.recyclerView;
        // Scrolled past the "Sales" header row: Alex Moreno's row is now under the pinned header.
        list.scrollBy(0, list.getChildAt(0).getHeight() + 2);
        // Drawing the list runs the item decoration, which sets headerHeight; it reads as 0 until
        // a draw has happened.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        int header = staff.headerDecoration.headerHeight;
        assertTrue(header > 0);
        // The point just above the pinned header's bottom edge lies over Alex Moreno's row, so a
        // touch there would reach him if the header did not take it.
        assertEquals("Alex Moreno", rows(staff).get(list.getChildAdapterPosition(list.findChildViewUnder(10, header - 1))));
        // This touch lands on the header. If it reached the row below, Alex Moreno would join the
        // team and show up in the check that follows.
        touch(list, 10, header - 1);
        tap(staff, "Chris Park");
        waitFor(() -> rows(staff).get(0).equals("#My Team"));
        // Only Chris Park is on the team, so the touch under the header added nobody.
        assertEquals("[#My Team, Chris Park, #Sales]", rows(staff).subList(0, 3).toString());
    }

    @Test
    public void afterTheFirstProfileTheChosenStaffJoinTheTeam() throws Exception {
        ActionBarTabs home = startApp();
        Intent welcome = nextStarted(home);
        UserPrefs.saveString(home, "customerId", "c-700");
        // Returning the welcome screen with LOAD_STAFF_DIRECTORY set to true is what leads to the
        // dialog offering the team chooser.
        shadowOf(home).receiveResult(welcome, Activity.RESULT_OK, new Intent().putExtra("LOAD_STAFF_DIRECTORY", true));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chooser = nextStarted(home);
        // Only "Dana Lee" is left checked; every other entry is set unchecked explicitly.
        StaffDirectoryTutorialActivity tutorial = launch(chooser);
        assertEquals(4, tutorial.listView.getAdapter().getCount());
        for (int i = 0; i < tutorial.listView.getAdapter().getCount(); i++) {
            tutorial.listView.setItemChecked(i, tutorial.listView.getAdapter().getItem(i).toString().equals("Dana Lee"));
        }
        // Saving the choice should finish the chooser with RESULT_OK.
        tutorial.onOptionsItemSelected(new RoboMenuItem(R.id.menu_identity_save));
        waitFor(tutorial::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        StaffDirectoryFragment staff = openDirectory(home);
        // The directory opened afterwards starts with the chosen member under My Team.
        assertEquals("[#My Team, Dana Lee]", rows(staff).subList(0, 2).toString());
    }

    // ---------------------------------------------------------------- steps

    /** The directory from the menu's "Our Team" row, once it is shown. */
    static StaffDirectoryFragment openDirectory(ActionBarTabs home) {
        NewsTest.tapMenuRow(home, "Our Team");
        // All three conditions are needed: the fragment may be shown before its adapter is set, or
        // while its content view is still hidden.
        waitFor(() -> ContactUsTest.shown(home) instanceof StaffDirectoryFragment
                && ((StaffDirectoryFragment) ContactUsTest.shown(home)).adapter != null
                && ((StaffDirectoryFragment) ContactUsTest.shown(home)).contentView.getVisibility() == View.VISIBLE);
        // A last idle lets the work posted during loading finish before the caller reads rows.
        shadowOf(Looper.getMainLooper()).idle();
        return (StaffDirectoryFragment) ContactUsTest.shown(home);
    }

    /** The rows shown: "#" and the title for a section header, else the member's name. */
    static List<String> rows(StaffDirectoryFragment staff) {
        // Idling first makes the adapter items reflect any update still queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<String>();
        for (StaffDirectoryAdapter.Item item : staff.adapter.items) {
            rows.add(item.isHeader ? "#" + item.sectionTitle : item.name);
        }
        return rows;
    }

    /** A tap on the first row with that name. */
    static void tap(StaffDirectoryFragment staff, String name) {
        // indexOf gives the first match, so a name listed under both My Team and a department hits
        // the My Team row.
        tap(staff, rows(staff).indexOf(name));
    }

    /** A tap on the row at that position, scrolled into view. */
    static void tap(StaffDirectoryFragment staff, int position) {
        RecyclerView list = staff.recyclerView;
        // The list only lays out rows near its scroll position, so the row must be scrolled into
        // view before findViewByPosition can return it.
        list.scrollToPosition(position);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch goes 10 px in from the row's left edge and at its vertical middle, in list
        // coordinates.
        touch(list, row.getLeft() + 10, row.getTop() + row.getHeight() / 2f);
    }

    static void touch(RecyclerView list, float x, float y) {
        // The down and up events are 50 ms apart in event time and share one point, so the list
        // reads them as a tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
