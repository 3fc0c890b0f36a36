package app.accident.data;

import android.view.View;

/**
 * Item callbacks of RecyclerTouchListener: a tap and a long press on a list row, with the row's
 * adapter position.
 */
public interface RecyclerClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
