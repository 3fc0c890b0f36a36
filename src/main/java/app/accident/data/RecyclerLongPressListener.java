/*
 * Gesture callbacks for RecyclerTouchListener's detector: taps are reported back so the touch
 * listener can fire item clicks, and long presses become item long clicks here.
 */
package app.accident.data;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerLongPressListener extends GestureDetector.SimpleOnGestureListener {

    public final RecyclerTouchListener touchListener;

    public final RecyclerView recyclerView;

    public RecyclerLongPressListener(RecyclerTouchListener touchListener,
            RecyclerView recyclerView) {
        this.touchListener = touchListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes GestureDetector.onTouchEvent report the tap, which is the signal
        // RecyclerTouchListener waits for before calling onItemClick.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && touchListener.listener != null) {
            touchListener.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
        }
    }
}
