/*
 * Binds each Vehicle of the list to a row of the given layout, showing its name and a line built
 * from year, make and model. Rows handed back by the list are reused, and both text fields are set
 * again on each bind.
 */
package app.accident.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import java.util.ArrayList;

/**
 * Rows of the My Garage list: the vehicle's name with its year, make and model below. Row
 * positions follow the list passed in.
 */
public class VehicleAdapter extends ArrayAdapter<Vehicle> {
    public int layout;

    public VehicleAdapter(Context context, int layout, ArrayList<Vehicle> vehicles) {
        super(context, layout, vehicles);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A row is inflated only when none is recycled; attachToRoot is false because the list
        // adds rows itself.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        Vehicle vehicle = getItem(position);
        ((TextView) row.findViewById(R.id.myGarageListItemName)).setText(vehicle.getName());
        ((TextView) row.findViewById(R.id.myGarageListItemDetails)).setText(vehicle.getYear() + " " + vehicle.getMake() + " " + vehicle.getModel());
        return row;
    }
}
