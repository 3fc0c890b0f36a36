/*
 * Runs after the home screen layout is measured: it unregisters itself, sizes the grid cells from
 * the grid's measured size and then lays out the home tiles.
 */
package app.customform;

import android.view.ViewTreeObserver;

public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CustomScreenFragment fragment;

    public LayoutSizeListener(CustomScreenFragment customFormFragment) {
        fragment = customFormFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first means the sizing runs once per registration, not on every
        // later layout pass.
        fragment.homeScreenLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Cells are a fifth of the height and half the width, e.g. a 1000 by 720 grid gives 200 by
        // 360; integer division drops any remainder.
        fragment.cellHeight = fragment.homeGrid.getMeasuredHeight() / 5;
        fragment.cellWidth = fragment.homeGrid.getMeasuredWidth() / 2;
        fragment.layoutHomeTiles();
    }
}
