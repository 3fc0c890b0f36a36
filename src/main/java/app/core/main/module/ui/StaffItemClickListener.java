package app.core.main.module.ui;

import android.view.View;

import app.dealer.data.ItemClickListener;

/**
 * Hands staff directory row taps to the fragment; long presses do nothing.
 */
public class StaffItemClickListener implements ItemClickListener {
    public final StaffDirectoryFragment fragment;

    public StaffItemClickListener(StaffDirectoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        fragment.onStaffClicked(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
