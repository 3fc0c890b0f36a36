/*
 * After the first layout pass, sizes the home-screen grid cells from the grid's measured size and
 * fills the grid. The listener removes itself first so that later layouts do not fill the grid
 * again. For example, a grid 600 wide and 1000 tall gives cells 300 wide and 200 tall.
 */
package app.dealer.ui;

import android.view.ViewTreeObserver;

public class GridMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HomeScreenFragment fragment;

    public GridMeasureListener(HomeScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(
                this);
        fragment.cellHeight = fragment.gridLayout.getMeasuredHeight() / 5;
        fragment.cellWidth = fragment.gridLayout.getMeasuredWidth() / 2;
        fragment.populateGrid();
    }
}
