/*
 * Robolectric tests for the loyalty rewards screens, run as customer 502 at location 101 with a
 * starting balance of 110 points. member() gets past the welcome screen and stores a profile, and
 * openRewards taps the Rewards tile and waits for the rows. openScan opens a row's scan screen,
 * and scan plays the camera's QR result back to it and then passes the scan screen's result to
 * home. The Rewards fragment then answers with a toast and a new balance, which assertScanAnswer
 * waits for. Other tests open the history, help, terms and generic text screens and read their
 * views.
 */
package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.valvivex.dealerapp.pro.logic.views.LoyaltyRewardItemView;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.CameraActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.GenericHtmlTextShow;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramHelp;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramLedgerActivity;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramScanActivity;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramTerms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.net.UserPrefs;
import app.rewards.scan.RewardsFragment;
import stubserver.DealerServer;

/**
 * Loyalty rewards: the Rewards screen with the balance, rewards and tasks of the stand-in's
 * location 101 for customer 502 (110 points to start), a task's or reward's QR code scanned to earn
 * or redeem, the history, help and terms.
 */
public class RewardsTest extends AppTest {

    /** The member's home screen: started, past the welcome screen, with a profile and customer id. */
    private static ActionBarTabs member() throws Exception {
        // nextStarted consumes the welcome screen's intent, so later calls see the screens the
        // test opens; the first name and customer id make this user a member with a profile.
        ActionBarTabs home = startApp();
        nextStarted(home); // the first launch's welcome screen
        UserPrefs.saveString(home, "firstName", "Luis");
        UserPrefs.saveString(home, "customerId", "502");
        return home;
    }

    /** The user taps the home screen's Rewards tile; the screen once its rows are in. */
    private static RewardsFragment openRewards(ActionBarTabs home) {
        // The tile must be found and clicked. The wait ends when the shown fragment is a
        // RewardsFragment whose tasksLayout exists and has rows, then when its loading layout is
        // gone.
        assertTrue(click(StartTest.homeFragment(home).getView(), "Rewards"));
        waitFor(() -> ContactUsTest.shown(home) instanceof RewardsFragment && ((RewardsFragment) ContactUsTest.shown(home)).tasksLayout != null
                && ((RewardsFragment) ContactUsTest.shown(home)).tasksLayout.getChildCount() > 0);
        RewardsFragment rewards = (RewardsFragment) ContactUsTest.shown(home);
        waitFor(() -> rewards.getView().findViewById(R.id.RewardsProgramLoadingLayout).getVisibility() == View.GONE);
        return rewards;
    }

    /** Clicks the innermost view with a click listener that shows the text. */
    private static boolean click(View view, String text) {
        // Children are searched before the view itself, so the innermost view with a click
        // listener wins. A view counts when texts(view) contains the text; the result is false
        // when nothing was clicked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return view.hasOnClickListeners() && texts(view).contains(text) && view.performClick();
    }

    /** The row with that title in the rewards or tasks list. */
    private static LoyaltyRewardItemView row(LinearLayout rows, String title) {
        // Every child is cast to LoyaltyRewardItemView; a missing title fails the test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            LoyaltyRewardItemView row = (LoyaltyRewardItemView) rows.getChildAt(i);
            if (row.titleView.getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The row tapped: its scan screen, as the app opens it. */
    private static RewardsProgramScanActivity openScan(ActionBarTabs home, LinearLayout rows, String title) throws Exception {
        // A tap on the row's layout starts its scan screen, which is then built from that intent.
        row(rows, title).rowLayout.performClick();
        return launch(nextStarted(home));
    }

    /** The user scans the code on the scan screen; the screen's result goes back to the Rewards screen. */
    private static void scan(ActionBarTabs home, RewardsProgramScanActivity screen, String code) throws Exception {
        // The camera feature and permission are granted first so the scan button goes straight to
        // CameraActivity.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.scanButton.performClick();
        Intent request = MailTest.started(screen, CameraActivity.class);
        CameraActivity camera = ScanTest.scan(request, code, BarcodeFormat.QR_CODE);
        // The camera's result goes to the scan screen, which must finish. Its own result then
        // reaches home as the answer to the scan screen's intent.
        shadowOf(screen).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Waits for the toast after a scan and the balance shown after it. */
    private static void assertScanAnswer(RewardsFragment rewards, String toast, String balance) {
        // The server's answer arrives in the background, so this waits for both a toast and the
        // expected balance before checking the toast's text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && rewards.balanceText.getText().toString().equals(balance));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardsScreenShowsTheBalanceRewardsAndTasks() throws Exception {
        RewardsFragment rewards = openRewards(member());
        assertEquals("110 Points", rewards.balanceText.getText().toString());
        LoyaltyRewardItemView wash = row(rewards.rewardsLayout, "Free car wash");
        // The car wash costs 100 of the 110 points, so its bar is full at 100 of 100.
        assertEquals("100", wash.pointsView.getText().toString());
        assertEquals(100, wash.progressBar.getMax());
        assertEquals(100, wash.progressBar.getProgress());
        // The oil change bar shows the whole balance of 110, since that reward costs more than the
        // balance.
        assertEquals(110, row(rewards.rewardsLayout, "Free oil change").progressBar.getProgress());
        LoyaltyRewardItemView visit = row(rewards.tasksLayout, "Service visit");
        assertEquals("50", visit.pointsView.getText().toString());
        // Task rows hide the progress bar, and there are exactly two tasks.
        assertEquals(View.GONE, visit.progressBar.getVisibility());
        assertEquals(2, rewards.tasksLayout.getChildCount());
    }

    @Test
    public void rewardRowShowsItsImage() throws Exception {
        RewardsFragment rewards = openRewards(member());
        LoyaltyRewardItemView wash = row(rewards.rewardsLayout, "Free car wash");
        // The reward image loads in the background; once set, it is 96 pixels wide.
        waitFor(() -> wash.imageView.getDrawable() != null);
        assertEquals(96, wash.imageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void withoutAProfileTheRewardsScreenAsksForOne() throws Exception {
        ActionBarTabs home = startApp();
        nextStarted(home); // the first launch's welcome screen
        // Without member(), no name or customer id is stored, so opening Rewards from the menu
        // starts ProfileActivity.
        NewsTest.tapMenuRow(home, "Rewards");
        waitFor(() -> ContactUsTest.shown(home) instanceof RewardsFragment);
        assertEquals(ProfileActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void taskScanScreenReturnsTheCodeWithTheTask() throws Exception {
        ActionBarTabs home = member();
        RewardsFragment rewards = openRewards(home);
        RewardsProgramScanActivity screen = openScan(home, rewards.tasksLayout, "Test drive");
        assertEquals("Scan the code in the showroom after a test drive.", screen.descriptionView.getText().toString());
        scan(home, screen, "SM101-TASK-DRIVE");
        Intent result = shadowOf(screen).getResultIntent();
        // The task's scan result carries the task id 12, the task marker and the scanned code.
        assertEquals("12", result.getStringExtra("id_reward_result"));
        assertEquals("reward_or_task_result_task", result.getStringExtra("reward_or_task_result"));
        assertEquals("SM101-TASK-DRIVE", result.getStringExtra("qr_result"));
    }

    @Test
    public void scanningATaskEarnsItsPoints() throws Exception {
        ActionBarTabs home = member();
        RewardsFragment rewards = openRewards(home);
        scan(home, openScan(home, rewards.tasksLayout, "Service visit"), "SM101-TASK-SERVICE");
        // The service visit's 50 points take 110 to 160, and the oil change bar follows the new
        // balance.
        assertScanAnswer(rewards, "You have earned your points.", "160 Points");
        assertEquals(160, row(rewards.rewardsLayout, "Free oil change").progressBar.getProgress());
    }

    @Test
    public void scanningARewardRedeemsIt() throws Exception {
        ActionBarTabs home = member();
        RewardsFragment rewards = openRewards(home);
        scan(home, openScan(home, rewards.rewardsLayout, "Free car wash"), "SM101-REWARD-WASH");
        // Redeeming the 100-point wash leaves 110 - 100 = 10 points.
        assertScanAnswer(rewards, "Your reward has been redeemed.", "10 Points");
    }

    @Test
    public void aRewardAboveTheBalanceIsRefused() throws Exception {
        ActionBarTabs home = member();
        RewardsFragment rewards = openRewards(home);
        scan(home, openScan(home, rewards.rewardsLayout, "Free oil change"), "SM101-REWARD-OIL");
        // The oil change costs more than 110, so the redemption is refused and the balance stays
        // the same.
        assertScanAnswer(rewards, "You do not have enough points for this reward.", "110 Points");
    }

    @Test
    public void aScanWithTheServerDownShowsTheError() throws Exception {
        ActionBarTabs home = member();
        RewardsFragment rewards = openRewards(home);
        RewardsProgramScanActivity screen = openScan(home, rewards.tasksLayout, "Service visit");
        // The server is stopped after the scan screen opens, so only the scan's request fails; the
        // error string is shown and the balance is unchanged.
        DealerServer.stop();
        scan(home, screen, "SM101-TASK-SERVICE");
        assertScanAnswer(rewards, home.getString(R.string.error), "110 Points");
    }

    @Test
    public void historyListsTheEntriesNewestFirst() throws Exception {
        ActionBarTabs home = member();
        RewardsFragment rewards = openRewards(home);
        scan(home, openScan(home, rewards.tasksLayout, "Test drive"), "SM101-TASK-DRIVE");
        // The test drive's 25 points take 110 to 135; the history then lists three entries, newest
        // first.
        assertScanAnswer(rewards, "You have earned your points.", "135 Points");
        rewards.getView().findViewById(R.id.RewardsProgramShowHistory).performClick();
        RewardsProgramLedgerActivity ledger = launch(nextStarted(home));
        waitFor(() -> ledger.listView.getAdapter() != null && ledger.listView.getAdapter().getCount() == 3);
        ListView list = ledger.listView;
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Test drive", text(newest, R.id.rewardsLedgerItemTitle));
        assertEquals("25", text(newest, R.id.rewardsLedgerItemPoints));
        View oldest = list.getAdapter().getView(2, null, list);
        assertEquals("Welcome bonus", text(oldest, R.id.rewardsLedgerItemTitle));
        assertEquals("2024-05-02", text(oldest, R.id.rewardsLedgerItemDate));
    }

    @Test
    public void ledgerKeepsAShortDateAndIsEmptyBeforeTheBalanceLoaded() throws Exception {
        // A CreatedAt that is shorter than a full date is shown as it is.
        RewardsProgramLedgerActivity ledger = ledger("{\"Balance\": \"25\", \"Entries\": [{\"Id\": 4, \"Title\": \"Test drive\", "
                + "\"Points\": \"25\", \"CreatedAt\": \"2024-06\"}]}");
        waitFor(() -> ledger.listView.getAdapter() != null && ledger.listView.getAdapter().getCount() == 1);
        assertEquals("2024-06", text(ledger.listView.getAdapter().getView(0, null, ledger.listView), R.id.rewardsLedgerItemDate));
        // An empty historyJson gives an adapter with no rows and shows the empty view.
        RewardsProgramLedgerActivity empty = ledger("");
        waitFor(() -> empty.listView.getAdapter() != null);
        assertEquals(0, empty.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.genericListViewEmpty).getVisibility());
    }

    /** The ledger screen opened with the balance answer the Rewards screen passes it. */
    private static RewardsProgramLedgerActivity ledger(String balanceJson) {
        // Builds the ledger directly with the historyJson extra that the Rewards screen passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardsProgramLedgerActivity.class).putExtra("historyJson", balanceJson);
        return Robolectric.buildActivity(RewardsProgramLedgerActivity.class, intent).setup().get();
    }

    @Test
    public void helpShowsTheTextAndOkClosesIt() throws Exception {
        ActionBarTabs home = member();
        RewardsFragment rewards = openRewards(home);
        // The help screen's text starts with "How it works", and its OK button finishes it.
        rewards.getView().findViewById(R.id.RewardsProgramHelp).performClick();
        RewardsProgramHelp help = launch(nextStarted(home));
        assertTrue(text(help.getWindow().getDecorView(), R.id.RewardsProgramHelpDescription).startsWith("How it works"));
        help.findViewById(R.id.RewardsProgramHelpOkButton).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void termsShowTheDealersText() throws Exception {
        ActionBarTabs home = member();
        RewardsFragment rewards = openRewards(home);
        // The terms screen shows the dealer's terms text, trimmed of surrounding whitespace.
        rewards.getView().findViewById(R.id.RewardsProgramTerms).performClick();
        RewardsProgramTerms terms = launch(nextStarted(home));
        assertEquals("Points are earned on service visits and may be redeemed at any Sample Motors location.",
                text(terms.getWindow().getDecorView(), R.id.RewardsProgramTermsText).trim());
    }

    @Test
    public void genericTextScreenShowsEachOfTheThreeTexts() throws Exception {
        ActionBarTabs home = startApp();
        // The TEXT_TO_SHOW key picks the text: the reward program, the credit terms or the credit
        // privacy policy.
        assertTrue(htmlText(home, "SHOW_REWARD_PROGRAM").startsWith("Points are earned on service visits"));
        assertTrue(htmlText(home, "SHOW_700_CREDIT_TERMS_CONDITIONS").startsWith("By submitting you authorise"));
        assertTrue(htmlText(home, "SHOW_700_CREDIT_PRIVACY_POLICY").startsWith("Your information is used only"));
    }

    private static String htmlText(Activity from, String which) {
        // Each call builds a new GenericHtmlTextShow and reads its RewardsProgramTermsText view.
        Intent intent = new Intent(from, GenericHtmlTextShow.class).putExtra("TEXT_TO_SHOW", which);
        GenericHtmlTextShow screen = Robolectric.buildActivity(GenericHtmlTextShow.class, intent).setup().get();
        return text(screen.getWindow().getDecorView(), R.id.RewardsProgramTermsText);
    }

    private static String text(View view, int id) {
        // The view must exist; a missing id fails with an assertion rather than a
        // NullPointerException.
        TextView text = view.findViewById(id);
        assertNotNull(text);
        return text.getText().toString();
    }
}
