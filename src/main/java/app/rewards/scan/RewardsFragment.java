/*
 * Runs the loyalty rewards screen: it loads the reward list, task list and points balance, renders
 * one row per reward and task, and redeems QR codes scanned from those rows. onActivityCreated
 * binds the views and starts RewardsLoadTask. The load and redeem tasks then write rewardsJson,
 * balanceJson and balance through the static helpers and re-render the rows. Rows and the history,
 * help and terms entries all launch activities with request code 10, and scan results that come
 * back with that code are posted through postScan by RedeemTask.
 */
package app.rewards.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.accident.data.model.RewardItem;
import app.data.model.AboutUsContent;
import app.data.model.AuthToken;
import app.data.util.AnalyticsTracker;
import app.net.HttpRequest;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.util.AppSettings;
import app.storage.SettingDao;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.views.LoyaltyRewardItemView;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import androidx.fragment.app.Fragment;

import com.facebook.appevents.AppEventsLogger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardsFragment extends Fragment {
    public LinearLayout rewardsLayout;
    public LinearLayout tasksLayout;
    public TextView balanceText;
    public String firstName;
    /**
     * Raw JSON from the last loads, empty until RewardsLoadTask finishes; balanceJson is also
     * handed to the ledger screen.
     */
    public String rewardsJson = "";
    public String balanceJson = "";
    /**
     * Parsed points balance; reward rows draw their progress from it, so it must be updated before
     * renderRewards runs.
     */
    public int balance = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rewards_program, container, false);
    }

    public final void renderRewards(List<RewardItem> list) {
        int length = list.size();
        // Existing rows are removed first, so re-rendering after a balance refresh does not
        // duplicate them.
        this.rewardsLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            LinearLayout linearLayout = this.rewardsLayout;
            RewardItem rewardItem = (RewardItem) list.get(i);
            LoyaltyRewardItemView loyaltyRewardsItem1View = new LoyaltyRewardItemView(getContext());
            loyaltyRewardsItem1View.bindRewardWithProgress(rewardItem, balance);
            loyaltyRewardsItem1View.rowLayout.setOnClickListener(new RewardScanClickListener(this, rewardItem));
            linearLayout.addView(loyaltyRewardsItem1View);
        }
    }

    public final void renderTasks(List<RewardItem> items) {
        int length = items.size();
        // Task rows are bound without balance progress and open the scan screen as tasks.
        this.tasksLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            LinearLayout linearLayout = this.tasksLayout;
            RewardItem rewardItem = (RewardItem) items.get(i);
            LoyaltyRewardItemView loyaltyRewardsItem1View = new LoyaltyRewardItemView(getContext());
            loyaltyRewardsItem1View.bindReward(rewardItem);
            loyaltyRewardsItem1View.rowLayout.setOnClickListener(new TaskScanClickListener(this, rewardItem));
            linearLayout.addView(loyaltyRewardsItem1View);
        }
    }

    public static String getRewardsJson(RewardsFragment fragment) {
        return fragment.rewardsJson;
    }

    public static void refreshRewards(RewardsFragment fragment, List<RewardItem> rewards) {
        fragment.renderRewards(rewards);
    }

    /**
     * Reads Balance from balanceJson with a fallback of 0. For example, {"Balance":"120"} gives
     * 120; a missing key gives an empty string and so 0; "12.5" fails parseInt and gives 0;
     * unparsable JSON also gives 0.
     */
    public static void updateBalance(RewardsFragment fragment) {
        String balanceStr = "0";
        String balanceJson = fragment.balanceJson;
        String pointsStr;
        try {
            JSONObject json = new JSONObject(balanceJson);
            pointsStr = json.optString("Balance");
        } catch (JSONException e) {
            e.printStackTrace();
            pointsStr = "0";
        }
        if (!pointsStr.isEmpty()) {
            balanceStr = pointsStr;
        }
        try {
            fragment.balance = Integer.parseInt(balanceStr);
        } catch (NumberFormatException e) {
            fragment.balance = 0;
        }
        fragment.balanceText.setText(String.format(fragment.getString(R.string.rewards_program_balance), fragment.balance));
    }

    public static String setBalanceJson(RewardsFragment fragment, String json) {
        fragment.balanceJson = json;
        return json;
    }

    /**
     * Called from RedeemTask's background thread, so the network I/O in postScan stays off the
     * main thread.
     */
    public static String submitScan(RewardsFragment fragment, String rewardId, String qrCode, Context context) {
        return fragment.postScan(rewardId, qrCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10, which every rewards screen uses, together with RESULT_OK is
        // handled.
        if (resultCode != Activity.RESULT_OK || requestCode != 10) {
            return;
        }
        String qrCode = data.getStringExtra("qr_result");
        String rewardId = data.getStringExtra("id_reward_result");
        String rewardOrTask = data.getStringExtra("reward_or_task_result");
        // An empty or missing QR code ends here with no request. The reward-or-task value picks
        // the toast text: the string that RewardScanClickListener sends means a redeemed reward,
        // and anything else means earned points.
        if (qrCode != null && !qrCode.isEmpty()) {
            RedeemTask task = new RedeemTask(this, null);
            task.rewardId = rewardId;
            task.qrCode = qrCode;
            if (rewardOrTask.equals("reward_or_task_result_reward")) {
                task.successMessage = (String) getResources().getText(R.string.rewards_program_redeemed_reward);
            } else {
                task.successMessage = (String) getResources().getText(R.string.rewards_program_earned_points);
            }
            task.execute();
        }
    }

    /**
     * Posts the scan as JSON and returns the server's text for RedeemTask to judge. The reward id
     * goes in unquoted and the QR code quoted, so id 42 and code abc give {"RewardOrTaskId":
     * 42,"QrCodeValue": "abc"}. Any IOException returns the generic error string instead.
     */
    public final String postScan(String rewardId, String qrCode) {
        try {
            Context context = getActivity();
            String customerId = UserPrefs.getCustomerId(getContext());
            String baseUrl = context.getString(R.string.mLinkAppCenter);
            String url = baseUrl + "/api/customers/" + customerId + "/loyalty-rewards-and-tasks-scans";
            String requestBody = "{\"RewardOrTaskId\": " + rewardId + ",\"QrCodeValue\": " + JSONObject.quote(qrCode) + "}";
            HttpRequest request = new HttpRequest(url);
            // The scan changes the customer's balance, so it carries the session token like the
            // balance request.
            AuthToken authToken = new SettingDao(context).getSetting();
            if (authToken != null) {
                request.authorization = authToken.scheme + " " + authToken.credentials;
            }
            request.open("POST", true);
            // The body is written as UTF-8, and the writer is closed before the response is read,
            // even when writing fails.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(request.requestBody, "UTF-8"));
            try {
                writer.write(requestBody);
            } finally {
                writer.close();
            }
            return request.readErrorMessage();
        } catch (IOException e) {
            Log.d("TEST", "IO Exception");
            e.printStackTrace();
            return getString(R.string.error);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.balanceText = (TextView) getActivity().findViewById(R.id.RewardsProgramBalance);
        this.rewardsLayout = (LinearLayout) getActivity().findViewById(R.id.RewardsProgramRewards);
        this.tasksLayout = (LinearLayout) getActivity().findViewById(R.id.RewardsProgramTasks);
        RelativeLayout showHistory = (RelativeLayout) getActivity().findViewById(R.id.RewardsProgramShowHistory);
        RelativeLayout help = (RelativeLayout) getActivity().findViewById(R.id.RewardsProgramHelp);
        RelativeLayout terms = (RelativeLayout) getActivity().findViewById(R.id.RewardsProgramTerms);
        showHistory.setOnClickListener(new RewardsLedgerClickListener(this));
        help.setOnClickListener(new RewardsHelpClickListener(this));
        terms.setOnClickListener(new RewardsTermsClickListener(this));
        Activity activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        this.firstName = prefs.getString("firstName", "noProfileAvailable");
        // A missing firstName in UserData means there is no profile yet, so the profile screen is
        // opened on top of the rewards screen.
        if (this.firstName.equals("noProfileAvailable")) {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            getActivity().startActivityForResult(intent, 0);
        }
        AnalyticsTracker.trackScreen(getContext(), "Loyalty Home");
        AppEventsLogger.newLogger(getContext()).logEvent("Loyalty Home", null);
        String customerId = UserPrefs.getCustomerId(getContext());
        AboutUsContent settings = AppSettings.getInstance(getActivity());
        String locationId = settings.locationId;
        // Rewards and tasks are per location, while the balance URL also needs the customer id.
        // The URLs are passed in the order RewardsLoadTask expects: rewards, tasks, balance.
        String rewardsUrl = getActivity().getString(R.string.mLinkAppCenter) + "/api/locations/" + locationId + "/loyalty-rewards";
        String tasksUrl = getActivity().getString(R.string.mLinkAppCenter) + "/api/locations/" + locationId + "/loyalty-rewards-tasks";
        String balanceUrl = ServerUrls.getRewardsBalanceUrl(getActivity(), locationId, customerId);
        new RewardsLoadTask(this, null).execute(new String[]{rewardsUrl, tasksUrl, balanceUrl});
    }
}
