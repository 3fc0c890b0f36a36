package app.accident.data;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import b.s.b.d1;

/**
 * Intercepts touch events that land within the header height.
 */
public class TouchInterceptor implements d1 {

    public final StickyHeaderDecoration stickyHeaderDecoration;

    public TouchInterceptor(StickyHeaderDecoration decor) {
        this.stickyHeaderDecoration = decor;
    }

    /**
     * Claims every touch whose y lies within headerHeight of the top, including the boundary, so
     * rows under the sticky header never receive it.
     */
    @Override
    public boolean a(RecyclerView rv, MotionEvent e) {
        return e.getY() <= stickyHeaderDecoration.headerHeight;
    }

    @Override
    public void b(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void a(boolean disallowIntercept) {

    }
}
