/*
 * Starts a quote request for the current deal after logging the press. Both branches send the same
 * extras: the message type quote, the main-department flag, the activity's deal and the vehicle
 * read from the launching intent.
 */
package app.inventory.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.logic.models.Inventory;
import com.valvivex.dealerapp.pro.ui.MailActivity;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;
import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixDetailActivity;

import app.net.UserPrefs;
import app.data.util.AnalyticsTracker;

public class QuoteClickListener implements View.OnClickListener {
	
	public final OfferLogixDetailActivity activity;
	
	public QuoteClickListener(OfferLogixDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		AnalyticsTracker.trackEvent(activity.context, "Inventory", "inventory_offerlogix_detail","button_press", "quote",activity.queryPath);

		Inventory dealsVehicleYeah = activity.getIntent().getParcelableExtra("chosenVehicle");
		// If no first name is stored, the lookup falls back to an empty string and the profile
		// screen opens with the quote extras; otherwise the mail screen opens directly.
		if(UserPrefs.getFirstNameOr(activity.context, "").equalsIgnoreCase("")){
			Intent profile = new Intent(activity.context,ProfileActivity.class);
			profile.putExtra("typeOfMessage", "quote");
			profile.putExtra("isMainDept", true);
			profile.putExtra("offerLogixDeal", activity.offerDeal);
			profile.putExtra("nChosenVehicle", dealsVehicleYeah);
			activity.startActivity(profile);
		}else{
			Intent email = new Intent(activity.context, MailActivity.class);
			email.putExtra("typeOfMessage", "quote");
			email.putExtra("isMainDept", true);
			email.putExtra("offerLogixDeal", activity.offerDeal);
			email.putExtra("nChosenVehicle", dealsVehicleYeah);
			activity.startActivity(email);
		}
	}
}
