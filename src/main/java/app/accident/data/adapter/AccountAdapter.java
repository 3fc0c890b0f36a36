/*
 * Binds each PaymentAccount to a row of the given layout and gives the row a click listener
 * holding the fragment and that account.
 */
package app.accident.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import java.util.List;

import app.accident.data.model.PaymentAccount;
import app.customform.CustomScreenFragment;

/**
 * Rows of the "my-accounts" list: vehicle, account number and amount due. A tap opens the
 * account's details screen.
 */
public class AccountAdapter extends ArrayAdapter<PaymentAccount> {
    public final int resource;
    public final CustomScreenFragment fragment;

    public AccountAdapter(Context context, int resource, List<PaymentAccount> accounts, CustomScreenFragment fragment) {
        super(context, resource, accounts);
        this.resource = resource;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A row is inflated only when none is recycled; attachToRoot is false because the list
        // adds the row itself.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The amount goes through Double.toString, so 125.0 shows as "125.0" with no currency
        // format.
        PaymentAccount account = getItem(position);
        ((TextView) row.findViewById(R.id.vehicle)).setText(account.year + " " + account.make + " " + account.model);
        ((TextView) row.findViewById(R.id.accountNumber)).setText(account.accountNumber);
        ((TextView) row.findViewById(R.id.amountDue)).setText(Double.toString(account.amountDue));
        // A new listener is set on every bind, so a recycled row opens the account it now shows,
        // not the one it first held.
        row.setOnClickListener(new AccountClickListener(fragment, account));
        return row;
    }
}
