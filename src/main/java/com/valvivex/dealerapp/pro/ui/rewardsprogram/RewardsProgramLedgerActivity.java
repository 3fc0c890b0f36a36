package com.valvivex.dealerapp.pro.ui.rewardsprogram;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;

import app.client.base.core.common.adapters.LedgerAdapter;
import app.data.util.AnalyticsTracker;
import app.rewards.scan.LedgerLoadTask;
import d.e.p1.z;

import java.util.List;

/**
 * Lists the loyalty ledger. The list stays on its empty view until populateAdapter runs with
 * history filled in.
 */
public class RewardsProgramLedgerActivity extends AppCompatActivity {
	public ListView listView;
	public Context context;
	public List history;
	public String historyJson;

	/**
	 * Static entry point that rebuilds the adapter from whatever the history field holds at call
	 * time.
	 */
	public static void showHistory(RewardsProgramLedgerActivity activity) {
		activity.populateAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		
		setContentView(R.layout.generic_list_view);

		context = this;

		historyJson = getIntent().getStringExtra("historyJson");
		
		listView = findViewById(R.id.genericListView);
		TextView emptyView = findViewById(R.id.genericListViewEmpty);
		// A ListView shows the empty view while it has no adapter or the adapter has no rows. This
		// covers the time before the ledger is bound.
		listView.setEmptyView(emptyView);
		AnalyticsTracker.trackScreen(RewardsProgramLedgerActivity.this, "Loyalty Ledger");
		z.c(RewardsProgramLedgerActivity.this).a("Loyalty Ledger", null);

		// history must be assigned before populateAdapter runs, since the adapter is built
		// directly from that field.
		new LedgerLoadTask(RewardsProgramLedgerActivity.this, null).execute();
	}

	/**
	 * Populate the adapter for the Rewards Program Ledger.
	 */
	public final void populateAdapter() {
		LedgerAdapter adapter = new LedgerAdapter(context, history);
		listView.setAdapter(adapter);
	}
	
}
