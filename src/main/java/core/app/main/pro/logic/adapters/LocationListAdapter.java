/*
 * Fills each row of the given layout from one AboutUsContent entry in the list, reusing a recycled
 * row when the list supplies one. The row's icon is decoded from the app's private file store,
 * under the file name ServerUrls.iconFileName derives from the entry's imageName, and its two text
 * views get the entry's name and address.
 */
package core.app.main.pro.logic.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.data.model.AboutUsContent;
import app.net.ServerUrls;

import java.util.ArrayList;

/**
 * One row per dealer location: the icon the splash saved for it, its name and its address.
 */
public class LocationListAdapter extends ArrayAdapter {
    public Context context;
    public int layoutResource;
    public ArrayList locations;

    public LocationListAdapter(Context context, int layoutResource, ArrayList locations) {
        super(context, layoutResource, locations);
        this.context = context;
        this.layoutResource = layoutResource;
        this.locations = locations;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflating with attachToRoot false lets the ListView add the row itself; a recycled row
        // keeps its old contents until every view below is set again.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResource, parent, false);
        }
        // The raw list is cast per row, so each element must be an AboutUsContent or this throws
        // ClassCastException.
        AboutUsContent location = (AboutUsContent) locations.get(position);
        ImageView icon = (ImageView) row.findViewById(R.id.liteLocationListItemIcon);
        // When the file is missing or can't be decoded, decodeFile returns null and the icon is
        // cleared, which also drops any icon a recycled row still showed.
        icon.setImageBitmap(BitmapFactory.decodeFile(context.getFileStreamPath(ServerUrls.iconFileName(location.imageName)).getPath()));
        ((TextView) row.findViewById(R.id.liteLocationListItemName)).setText(location.name);
        ((TextView) row.findViewById(R.id.liteLocationListItemAddress)).setText(location.address);
        return row;
    }
}
