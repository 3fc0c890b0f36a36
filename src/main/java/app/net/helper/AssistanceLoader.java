package app.net.helper;

import android.content.Context;
import android.content.res.Resources;

import com.valvivex.dealerapp.R;

import app.accident.data.model.AssistanceItem;
import app.data.model.InventoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The roadside-assistance numbers every dealer's list starts with, bundled with the app
 * (R.array.roadside_default_labels / roadside_default_numbers, label and number at the same
 * index), as one category.
 */
public class AssistanceLoader {

    public static List<InventoryItem> loadCategories(Context context) {
        Resources res = context.getResources();
        String[] labels = res.getStringArray(R.array.roadside_default_labels);
        String[] numbers = res.getStringArray(R.array.roadside_default_numbers);

        InventoryItem category = new InventoryItem();
        category.items = new AssistanceItem[labels.length];
        for (int i = 0; i < labels.length; i++) {
            category.items[i] = new AssistanceItem(labels[i], numbers[i]);
        }

        List<InventoryItem> categories = new ArrayList<InventoryItem>();
        categories.add(category);
        return categories;
    }
}
