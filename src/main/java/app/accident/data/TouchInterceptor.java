/*
 * Stops a RecyclerView's normal touch handling for gestures that start over the sticky header,
 * whose height comes from the shared StickyHeaderDecoration.
 */
package app.accident.data;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Intercepts touch events that land within the header height.
 */
public class TouchInterceptor implements RecyclerView.OnItemTouchListener {

    public final StickyHeaderDecoration stickyHeaderDecoration;

    public TouchInterceptor(StickyHeaderDecoration decor) {
        this.stickyHeaderDecoration = decor;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Y is measured from the RecyclerView's top. Returning true sends the rest of the gesture
        // to the empty onTouchEvent, so it is consumed there.
        return e.getY() <= stickyHeaderDecoration.headerHeight;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
