/*
 * Shows an array of OfferLogixDeal entries in one row layout that holds both a header text and a
 * deal block, and shows only one of them per row. An entry whose deal type is null is a group
 * header. Headers are reported disabled, so the list gives them no click or selection. Deal rows
 * show the program, a US-dollar monthly payment and the term in months.
 */
package shared.client.core.pro.logic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.OfferLogixDeal;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The deals list: a group header row for an entry with only a group name (not tappable), else the
 * deal's program, monthly payment and term.
 */
public class OfferLogixListAdapter extends ArrayAdapter<OfferLogixDeal> {

    public final int layout;

    public OfferLogixListAdapter(Context context, int layout, OfferLogixDeal[] deals) {
        super(context, layout, deals);
        this.layout = layout;
    }

    /**
     * The one header test, used by both isEnabled and getView, so the two always agree on which
     * rows are headers.
     */
    public static boolean isHeader(OfferLogixDeal deal) {
        return deal.getDealType() == null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the ListView ask isEnabled for each position instead of treating every row
        // as clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        OfferLogixDeal deal = getItem(position);
        TextView header = (TextView) row.findViewById(R.id.proOfferLogixListItemHeader);
        View dealLayout = row.findViewById(R.id.proOfferLogixListItemDeal);
        // Both branches set both visibilities because rows are recycled: a header row reused for a
        // deal would otherwise keep its deal block hidden, and the reverse.
        if (isHeader(deal)) {
            header.setText(deal.getGroupName());
            header.setVisibility(View.VISIBLE);
            dealLayout.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.GONE);
            // The payment amount must parse as a double or this throws NumberFormatException; for
            // example "349.5" is shown as "$349.50" followed by the per_month string.
            dealLayout.setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(R.id.proOfferLogixListItemProgram)).setText(deal.getProgramName());
            ((TextView) row.findViewById(R.id.proOfferLogixListItemPayment)).setText(
                    NumberFormat.getCurrencyInstance(Locale.US).format(Double.parseDouble(deal.getPaymentAmount()))
                            + getContext().getString(R.string.per_month));
            ((TextView) row.findViewById(R.id.proOfferLogixListItemTerm)).setText(deal.getTerm() + " months");
        }
        return row;
    }
}
