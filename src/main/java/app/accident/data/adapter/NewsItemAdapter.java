/*
 * Fills news rows from a raw list of NewsItem objects, loading the dealer list once at
 * construction so every iconInt index is read against that snapshot. getView sets the title, a
 * channel-and-date line, and one of three icon cases: a social drawable, a saved manufacturer icon
 * file, or none. setItems only swaps the reference and does not call notifyDataSetChanged itself.
 */
package app.accident.data.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.accident.data.model.Manufacturer;
import app.accident.data.model.NewsItem;
import app.common.DealerStore;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * News rows: source icon, title, channel and date. The list is held, not copied, so setItems()
 * switches between the dealer and manufacturer lists.
 */
public class NewsItemAdapter extends BaseAdapter {
    public Context context;
    public int layoutId;
    public List items;
    public List dealers;

    public NewsItemAdapter(Context context, int layoutId, List items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.dealers = DealerStore.getDealers(context);
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        NewsItem item = (NewsItem) items.get(position);
        ((TextView) row.findViewById(R.id.newsListItemTitle)).setText(item.title);
        // A missing date becomes an empty string; month names and AM/PM follow the device locale.
        String date = item.pubDate != null
                ? new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault()).format(item.pubDate) : "";
        // The " - " separator appears only when both parts are present; channel "News" with no
        // date shows just "News", and no channel leaves the date alone.
        String channel = item.channelTitle != null ? item.channelTitle : "";
        ((TextView) row.findViewById(R.id.newsListItemDate)).setText(channel.length() > 0 && date.length() > 0
                ? channel + " - " + date : channel + date);

        ImageView icon = (ImageView) row.findViewById(R.id.newsListItemIcon);
        int iconInt = item.iconInt;
        // The four social drawables are matched by id first; any other value is then treated as a
        // dealer-list index.
        if (iconInt == R.drawable.flickr_socialmedia_icon || iconInt == R.drawable.twitter_socialmedia_icon
                || iconInt == R.drawable.youtube_socialmedia_icon || iconInt == R.drawable.facebook_socialmedia_icon) {
            icon.setImageResource(iconInt);
        } else if (!item.isSocial && iconInt >= 0 && iconInt < dealers.size()) {
            // Manufacturer feeds keep the dealer-list index; the icon is the file ImageDownloadTask saved.
            String fileName = "manuIcon" + ((Manufacturer) dealers.get(iconInt)).manId + ".png";
            // Drawable.createFromPath gives null when the file cannot be decoded, which leaves the
            // icon empty.
            icon.setImageDrawable(Drawable.createFromPath(context.getFileStreamPath(fileName).toString()));
        } else {
            // A social item without a known drawable, an index of -1, or one past the dealer list
            // clears the icon, so a recycled row does not keep the previous image.
            icon.setImageDrawable(null);
        }
        return row;
    }
}
