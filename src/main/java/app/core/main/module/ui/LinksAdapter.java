/*
 * Serves the location's images[] as list rows, using the position as both the item index and the
 * id. getView reuses a recycled row when one is given and refills both its image and name, so a
 * reused row never keeps the previous entry.
 */
package app.core.main.module.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.net.AppConfig;

/**
 * One row per entry of the location's images[]: the link image saved by the splash as
 * "Loc" + location name + "Link" + image name + ".png", and the link name.
 */
public class LinksAdapter extends BaseAdapter {
    public final LinksFragment fragment;

    public LinksAdapter(LinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.location.images.length;
    }

    @Override
    public Object getItem(int position) {
        return fragment.location.images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(fragment.context).inflate(R.layout.links_list_item, parent, false);
        }
        String name = fragment.location.images[position].name;
        // For a location named "North" and a link named "Parts", the file name is
        // "LocNorthLinkParts.png".
        String fileName = "Loc" + fragment.location.name + "Link" + name + ".png";
        ImageView image = (ImageView) row.findViewById(R.id.linksListItemImage);
        // A bitmap is decoded on every getView call, reused rows included.
        image.setImageBitmap(AppConfig.decodeFile(fragment.context, fileName));
        ((TextView) row.findViewById(R.id.linksListItemName)).setText(name);
        return row;
    }
}
