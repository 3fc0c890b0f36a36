/*
 * Draws a copy of the current section's header over the top of a staff directory RecyclerView and
 * slides it up as the next header reaches it. On each frame it finds the header item for the first
 * visible child, inflates and binds a header view through the adapter, measures it by hand and
 * draws it onto the canvas. The measured height is kept in headerHeight, and the constructor
 * attaches a TouchInterceptor.
 */
package app.accident.data;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.accident.data.adapter.StaffDirectoryAdapter;

import com.valvivex.dealerapp.R;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public StaffDirectoryAdapter adapter;
    public int headerHeight;

    public StickyHeaderDecoration(RecyclerView recyclerView, StaffDirectoryAdapter adapter) {
        this.adapter = adapter;
        recyclerView.addOnItemTouchListener(new TouchInterceptor(this));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);

        View topChild = recyclerView.getChildAt(0);
        if (topChild == null) {
            return;
        }

        // RecyclerView gives NO_POSITION (-1) while the child has no adapter position, and then no
        // header is drawn for that frame.
        int topChildPosition = recyclerView.getChildAdapterPosition(topChild);
        if (topChildPosition == -1) {
            return;
        }

        View currentHeader = null;
        int headerPosition = -1;

        // Items in the top section always use position 0. Other items use the first header item
        // outside the top section whose title matches theirs, ignoring case.
        if (!adapter.items.get(topChildPosition).inTopSection) {
            String headerTitle = adapter.items.get(topChildPosition).sectionTitle;
            for (int i = 0; i < adapter.items.size(); i ++) {
                if (adapter.items.get(i).sectionTitle.equalsIgnoreCase(headerTitle) && adapter.items.get(i).isHeader && !adapter.items.get(i).inTopSection) {
                    headerPosition = i;
                    break;
                }
            }
        }
        else {
            headerPosition = 0;
        }

        adapter.prepareHeader();
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        // A new view is inflated on every draw. Passing the RecyclerView as parent without
        // attaching gives the view layout params, which fixLayoutSize reads.
        currentHeader = inflater.inflate(R.layout.staff_directory_list_header, recyclerView, false);

        // Bind the header view to its position
        adapter.bindHeader(currentHeader, headerPosition);
        fixLayoutSize(recyclerView, currentHeader);

        headerHeight = currentHeader.getMeasuredHeight();

        // After fixLayoutSize lays the header out at 0,0, its bottom equals its measured height.
        int contactPoint = currentHeader.getBottom();
        View childInContact = null;

        // Finds the first child crossing that line, with its bottom below the line and its top at
        // or above it.
        for (int i = 0; i < recyclerView.getChildCount(); i ++) {
            View child = recyclerView.getChildAt(i);

            if (child.getBottom() > contactPoint) {
                if (child.getTop() <= contactPoint) {
                    // This child overlaps the contactPoint
                    childInContact = child;
                    break;
                }
            }
        }

        if (childInContact == null) {
            return;
        }

        // If the child in contact is a header, push the current header up
        if (adapter.items.get(recyclerView.getChildAdapterPosition(childInContact)).isHeader) {
            // save and restore stop the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(0, childInContact.getTop() - currentHeader.getHeight());
            currentHeader.draw(canvas);
            canvas.restore();
        }
        else {
            canvas.save();
            canvas.translate(0, 0);
            currentHeader.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The header view is never attached, so it is measured and laid out here. Its width is the
     * RecyclerView's width less horizontal padding, and its height is left unbounded so the
     * layout's own height applies.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
