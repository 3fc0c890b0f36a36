package app.dealer.data;

import app.accident.data.RecyclerClickListener;

/**
 * Receives taps and long presses on list rows by position. The same callbacks as
 * RecyclerClickListener, under the name the dealer screens use.
 */
public interface ItemClickListener extends RecyclerClickListener {
}
