/*
 * Turns the rewards ledger JSON held by RewardsProgramLedgerActivity into a list of RewardItem
 * rows on a background thread, then asks the activity to show them. A progress panel is shown in
 * onPreExecute and hidden in onPostExecute, so both must run on the same task instance. The JSON
 * comes from the activity's historyJson field, not from the execute parameters.
 */
package app.rewards.scan;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import app.accident.data.model.RewardItem;
import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.rewardsprogram.RewardsProgramLedgerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LedgerLoadTask extends AsyncTask<String, Void, String> {
    public final RewardsProgramLedgerActivity activity;
    /**
     * Set only in onPreExecute; onPostExecute hides it.
     */
    public RelativeLayout progressLayout;
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.progressLayout = (RelativeLayout) this.activity.findViewById(R.id.genericListViewProgressBarLayout);
        this.progressLayout.setVisibility(View.VISIBLE);
    }
    
    public LedgerLoadTask(RewardsProgramLedgerActivity activity, NoParams param) {
        this.activity = activity;
    }
    
    @Override
    public String doInBackground(String... params) {
        String historyJson = this.activity.historyJson;
        // With null or empty JSON, activity.history is left as it was, and showHistory still runs
        // afterwards.
        if (historyJson != null && !historyJson.isEmpty()) {
            RewardsProgramLedgerActivity activity = this.activity;
            String historyData = activity.historyJson;
            List<RewardItem> items = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(historyData);
                // getJSONArray throws if "Entries" is missing or is not an array, which leaves
                // items empty.
                JSONArray entries = jsonObject.getJSONArray("Entries");
                int i = 0;
                for (int entryCount = entries.length(); i < entryCount; i++) {
                    JSONObject rowObject = entries.getJSONObject(i);
                    RewardItem item = new RewardItem();
                    item.id = rowObject.optString("Id");
                    rowObject.optString("LocationId");
                    rowObject.optString("CustomerId");
                    item.title = rowObject.optString("Title");
                    item.description = rowObject.optString("Description");
                    item.points = rowObject.optString("Points");
                    String createdAt = rowObject.optString("CreatedAt");
                    // Keeps the first ten characters, so "YYYY-MM-DDThh:mm:ss" becomes
                    // "YYYY-MM-DD"; a shorter value is kept whole.
                    item.date = createdAt.length() > 10 ? createdAt.substring(0, 10) : createdAt;
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.history = items;
        }
        // The result is always "OK", and onPostExecute does not read it.
        return "OK";
    }
    
    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        RewardsProgramLedgerActivity.showHistory(this.activity);
        this.progressLayout.setVisibility(View.GONE);
    }
}
