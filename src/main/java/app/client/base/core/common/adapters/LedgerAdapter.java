/*
 * Binds a list of RewardItem ledger entries to rewards_ledger_item rows. Only getCount guards
 * against a null list; getItem and getView expect a list, because the view asks only for positions
 * below the count.
 */
package app.client.base.core.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.accident.data.model.RewardItem;

import java.util.List;

/**
 * Loyalty ledger rows: date, title, description and points of each entry. A null history (no
 * balance response yet) shows no rows.
 */
public class LedgerAdapter extends BaseAdapter {
    public Context context;
    public List history;

    public LedgerAdapter(Context context, List history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
        return history != null ? history.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here: this is called only for positions below getCount, and
        // getCount is 0 when the list is null.
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries carry no numeric id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all four fields are overwritten below, so no text from an
        // earlier entry remains.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.rewards_ledger_item, parent, false);
        }
        RewardItem item = (RewardItem) history.get(position);
        ((TextView) row.findViewById(R.id.rewardsLedgerItemDate)).setText(item.date);
        ((TextView) row.findViewById(R.id.rewardsLedgerItemTitle)).setText(item.title);
        ((TextView) row.findViewById(R.id.rewardsLedgerItemDescription)).setText(item.description);
        ((TextView) row.findViewById(R.id.rewardsLedgerItemPoints)).setText(item.points);
        return row;
    }
}
