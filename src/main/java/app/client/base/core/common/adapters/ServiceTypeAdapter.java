/*
 * The check state lives in the adapter's selected list, not in the views, so it survives row
 * recycling. onBindViewHolder draws each box from that list, and the holder, acting as the box's
 * listener, adds or removes its service when the user toggles the box. getSelectedItems reads the
 * state back in list order.
 */
package app.client.base.core.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 2 list of service types, one check box each; the checked ones are the service items of the
 * request.
 */
public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.ServiceTypeHolder> {

    public final List services;
    /**
     * Holds the checked names in the order they were checked; onCheckedChanged keeps duplicates
     * out.
     */
    public final ArrayList<String> selected = new ArrayList<>();

    public ServiceTypeAdapter(List services) {
        this.services = services;
    }

    @Override
    public ServiceTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_service_type_item, parent, false);
        return new ServiceTypeHolder(row);
    }

    @Override
    public void onBindViewHolder(ServiceTypeHolder holder, int position) {
        String service = (String) services.get(position);
        // The holder remembers its current service, so after recycling its listener updates the
        // right entry.
        holder.service = service;
        // The listener is removed while the recycled box is set, so setting it is not a click.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(service);
        holder.checkBox.setChecked(selected.contains(service));
        holder.checkBox.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /** The checked service types in list order. */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> items = new ArrayList<>();
        // Walks services rather than selected, so the result follows list order. For example,
        // checking C and then A of [A, B, C] gives [A, C].
        for (Object service : services) {
            if (selected.contains(service)) {
                items.add((String) service);
            }
        }
        return items;
    }

    public class ServiceTypeHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        public final CheckBox checkBox;
        public String service;

        public ServiceTypeHolder(View row) {
            super(row);
            checkBox = row.findViewById(R.id.ServiceTypeCheckBox);
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                if (!selected.contains(service)) {
                    selected.add(service);
                }
            } else {
                // remove drops the equal entry, so two identical names in services share one check
                // state.
                selected.remove(service);
            }
        }
    }
}
