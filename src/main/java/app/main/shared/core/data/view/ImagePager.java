package app.main.shared.core.data.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The vehicle detail pager. A swipe that starts on the view with id detailGalleryId (the photo
 * strip of the shown page) scrolls that strip and does not change the page.
 */
public class ImagePager extends ViewPager {
    public int detailGalleryId;
    public boolean galleryTouch;

    public ImagePager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            galleryTouch = startsOnGallery(ev);
        }
        if (galleryTouch) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public final boolean startsOnGallery(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View gallery = getChildAt(i).findViewById(detailGalleryId);
            if (gallery != null && gallery.isShown()) {
                Rect bounds = new Rect();
                gallery.getGlobalVisibleRect(bounds);
                if (bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
        }
        return false;
    }
}
