/*
 * Lists the financing deals for a vehicle, grouped under header rows. onCreate reads the deals
 * array and sorts it by the deals' natural order. It collects the distinct group names in
 * first-seen order, then reorders the deals so each group's deals are together. Finally it adds a
 * bare OfferLogixDeal holding only the group name before each group. The adapter and the item
 * click listener get this same array, so list positions match.
 */
package com.valvivex.dealerapp.pro.ui.inventory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;

import com.facebook.appevents.AppEventsLogger;

import app.net.helper.ActivityHelper;
import shared.client.core.pro.logic.adapters.OfferLogixListAdapter;
import app.data.util.AnalyticsTracker;
import app.inventory.ui.OfferLogixItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class OfferLogixListActivity extends AppCompatActivity {

	public ListView dealsList;
	
	public Context context;
	public Inventory vehicle;
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.pro_offer_logix_list_activity);
		context = this;
		AnalyticsTracker.trackScreen(context, "Offer Logix List");
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent("Offer Logix List", null);

		getWindow().setBackgroundDrawable(null);
		dealsList = (ListView) findViewById(R.id.proOfferLogixListActivityList);
		
		ActivityHelper.setupActionBar(this, false, getIntent().getStringExtra("carType"));
		
		// getParcelableArrayExtra returns Parcelable[], which cannot be cast to OfferLogixDeal[]
		// as a whole, so each element is cast in the loop below.
		Object[] tempDealArray = this.getIntent().getParcelableArrayExtra("dealsArray");
		vehicle = (Inventory) getIntent().getParcelableExtra("chosenVehicle");
		
		OfferLogixDeal[] offerLogixDeals = new OfferLogixDeal[tempDealArray.length];
		
		for(int i=0; i<tempDealArray.length; i++){
			offerLogixDeals[i] = (OfferLogixDeal) tempDealArray[i];
		}
		
		// Sorting relies on OfferLogixDeal being Comparable, otherwise Arrays.sort throws
		// ClassCastException.
		Arrays.sort(offerLogixDeals);

		List<String> makeList = new ArrayList<String>();
		// Group names are compared case-insensitively, matching the grouping below.
		Set<String> groupNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

		for(int i=0; i<offerLogixDeals.length; i++){
			// add returns false for a name already present in any case, so "FORD" after "Ford" is
			// skipped, and makeList keeps the first spelling in sorted-deal order.
			if(groupNames.add(offerLogixDeals[i].getGroupName())){
				makeList.add(offerLogixDeals[i].getGroupName());
			}
		}

		// Order the deals by group
		List<OfferLogixDeal> tempDealList = new ArrayList<OfferLogixDeal>(offerLogixDeals.length);
		// Each deal matches exactly one group name, so the reordered list has the same count as
		// the input.
		for(int i=0; i<makeList.size(); i++){
			for(int j=0; j<offerLogixDeals.length; j++){
				if(offerLogixDeals[j].getGroupName().equalsIgnoreCase(makeList.get(i))){
					tempDealList.add(offerLogixDeals[j]);
				}
			}
		}

		OfferLogixDeal[] currentDealList = (OfferLogixDeal[]) tempDealList.toArray(new OfferLogixDeal[tempDealList.size()]);

		OfferLogixDeal[] tempNewDealList = new OfferLogixDeal[currentDealList.length + makeList.size()];

		// Insert a header entry before the first deal of each group
		for(int i=0, j=0; i<tempNewDealList.length; i++){
			// j counts the headers placed so far, so i-j indexes the next real deal. Example with
			// groups A (2 deals) and B (1): length 5, giving [header A, a1, a2, header B, b1].
			// Once j reaches makeList.size, the remaining slots take deals.
			if(j < makeList.size() && (currentDealList[i-j].getGroupName().equalsIgnoreCase(makeList.get(j)))){
				tempNewDealList[i] = new OfferLogixDeal();
				tempNewDealList[i].setGroupName(makeList.get(j));
				if(j<makeList.size()){ j++; }
			} else {
				tempNewDealList[i] = currentDealList[i-j];
			}
		}
		
		OfferLogixListAdapter myAdapter = new OfferLogixListAdapter(this, R.layout.pro_offer_logix_list_item, tempNewDealList);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.pro_offer_logix_footer_view, null, false);
        footerView.setEnabled(false);
        TextView textView = (TextView) footerView.findViewById(R.id.proOfferLogixFooterText);
        // Index 0 is always a header, so index 1 is the first real deal; the footer therefore
        // needs at least one deal.
        textView.setText(tempNewDealList[1].getDisclaimer());
        
        dealsList.addFooterView(footerView);
		
		dealsList.setAdapter(myAdapter);
		// The listener receives the header-inclusive array, so a clicked position maps straight to
		// its entry.
		dealsList.setOnItemClickListener(new OfferLogixItemClickListener(this, tempNewDealList));
	}
}
