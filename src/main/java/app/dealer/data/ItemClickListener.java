package app.dealer.data;

import android.view.View;

/**
 * Receives taps and long presses on list rows by position (RecyclerView rows have no item click
 * listener of their own).
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
