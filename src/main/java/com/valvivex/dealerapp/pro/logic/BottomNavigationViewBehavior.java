package com.valvivex.dealerapp.pro.logic;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Slides the bottom navigation bar out of view while the content scrolls down and back in while it
 * scrolls up. The bar must be a direct child of a CoordinatorLayout.
 */
public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationViewBehavior() {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                       View directTargetChild, View target, int axes, int type) {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyConsumed > 0) {
            hideView(child);
        } else if (dyConsumed < 0) {
            showView(child);
        }
    }

    public void hideView(View view) {
        view.clearAnimation();
        view.animate().translationY(view.getHeight()).setDuration(200);
    }

    public void showView(View view) {
        view.clearAnimation();
        view.animate().translationY(0).setDuration(200);
    }

    /**
     * Brings the bar back into view, e.g. after new content is shown.
     */
    public void attachTo(BottomNavigationView view) {
        showView(view);
    }
}
