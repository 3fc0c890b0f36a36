/*
 * Adds item click and long-click callbacks to a RecyclerView. Touch events over a row go through a
 * GestureDetector whose RecyclerLongPressListener reports taps back here, and that listener
 * handles long presses itself through the shared listener field.
 */
package app.accident.data;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;

    public RecyclerClickListener listener;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The child and listener checks run first, so events over empty space never reach the
        // detector. A completed tap fires onItemClick, and returning true consumes the event.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
            RecyclerClickListener listener) {

        this.listener = listener;
        gestureDetector = new GestureDetector(context,
                new RecyclerLongPressListener(this, recyclerView));
    }

}
