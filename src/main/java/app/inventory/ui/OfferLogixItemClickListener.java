/*
 * Opens the detail screen for a tapped financing offer. A click logs an analytics event that
 * describes the vehicle and the chosen deal. It then starts OfferLogixDetailActivity with that
 * deal, plus the carType and chosenVehicle extras copied from the list activity's own intent.
 */
package app.inventory.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;
import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixDetailActivity;
import com.valvivex.dealerapp.pro.ui.inventory.OfferLogixListActivity;

import app.data.util.AnalyticsTracker;

public class OfferLogixItemClickListener implements AdapterView.OnItemClickListener {
    public final OfferLogixDeal[] deals;
    public final OfferLogixListActivity activity;

    public OfferLogixItemClickListener(OfferLogixListActivity activity, OfferLogixDeal[] deals) {
        this.activity = activity;
        this.deals = deals;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes deals directly, so the list rows must be in the same order as the
        // array. The label is made of slash-separated key=value pairs, for example
        // stock_no=123/vin_no=…/year=2020/…/loan_term=60.
        AnalyticsTracker.trackEvent(this.activity.context, "Inventory", "inventory_offerlogix_list", "button_press", "deal",
                new StringBuilder()
                .append("stock_no=")
                .append(activity.vehicle.stockNumber)
                .append("/vin_no=")
                .append(activity.vehicle.vin)
                .append("/year=")
                .append(activity.vehicle.year)
                .append("/make=")
                .append(activity.vehicle.make)
                .append("/model=")
                .append(activity.vehicle.model)
                .append("/program_name=")
                .append(deals[position].getProgramName())
                .append("/purchase_price=")
                .append(deals[position].getPurchasePrice())
                .append("/monthly_payment=")
                .append(deals[position].getPaymentAmount())
                .append("/loan_term=")
                .append(deals[position].getTerm())
                .toString());

        Intent intent = new Intent(activity.context, OfferLogixDetailActivity.class);
        intent.putExtra("offerLogixDeal", deals[position]);
        intent.putExtra("carType", activity.getIntent().getStringExtra("carType"));
        // The cast selects the Parcelable overload of putExtra for the generic result of
        // getParcelableExtra.
        intent.putExtra("chosenVehicle", (Parcelable) activity.getIntent().getParcelableExtra("chosenVehicle"));
        activity.startActivity(intent);
    }
}
