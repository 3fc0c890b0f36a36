/*
 * Binds each vehicle of the given list to a row inflated from the layout resource, filling in
 * title, price, mileage and the first photo. The list is held by reference, so its owner changes
 * it in place and then notifies the adapter, and getItemCount reads its size each time. All rows
 * share one image loader.
 */
package app.main.shared.core.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Inventory;

import java.util.ArrayList;

import app.image.CachedImageLoader;
import app.image.ImageLoader;
import app.net.util.AppSettings;

/**
 * The rows of the inventory list: the vehicle's first photo, title, price and mileage.
 */
public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.ViewHolder> {

    public final Context context;
    public final int layout;
    public final ArrayList<Inventory> vehicles;
    public final ImageLoader imageLoader;

    public InventoryAdapter(Context context, int layout, ArrayList<Inventory> vehicles) {
        this.context = context;
        this.layout = layout;
        this.vehicles = vehicles;
        this.imageLoader = new CachedImageLoader(context, 200);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView price;
        public final TextView mileage;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.inventoryListItemImage);
            title = (TextView) view.findViewById(R.id.inventoryListItemTitle);
            price = (TextView) view.findViewById(R.id.inventoryListItemPrice);
            mileage = (TextView) view.findViewById(R.id.inventoryListItemMileage);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Inventory vehicle = vehicles.get(position);
        // The title depends on the display units setting, which is read again on each bind.
        holder.title.setText(vehicle.getYearModel(AppSettings.getInstance(context).getDisplayUnits()));
        // A price is shown only when salePrice parses to more than zero: "" or "0" shows the
        // call-for-price text, while "15999" shows salePriceText.
        if (vehicle.salePrice != null && vehicle.salePrice.length() > 0 && Float.parseFloat(vehicle.salePrice) > 0) {
            holder.price.setText(vehicle.salePriceText);
        } else {
            holder.price.setText(R.string.call_for_price);
        }
        // Mileage needs at least two characters, so a one-character value such as "0" shows the
        // not-available text.
        if (vehicle.mileage != null && vehicle.mileage.length() > 1) {
            holder.mileage.setText(vehicle.mileage + " " + AppSettings.getInstance(context).distanceUnit);
        } else {
            holder.mileage.setText(R.string.n_a);
        }
        // Only the first comma-separated URL is used. An empty photos string splits to [""] and so
        // reaches the placeholder branch.
        String photo = vehicle.photos.split(",")[0].trim();
        if (photo.length() > 0) {
            imageLoader.loadImage(photo, holder.image);
        } else {
            // Holders are recycled, so work tied to this image view is cancelled before the
            // placeholder is set; otherwise a load started for an earlier row could replace it.
            ImageLoader.cancelWork(holder.image);
            holder.image.setImageResource(R.drawable.inventory_list_no_image_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }
}
