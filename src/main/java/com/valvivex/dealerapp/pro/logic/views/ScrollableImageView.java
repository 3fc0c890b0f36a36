/*
 * Draws the bitmap field unscaled at the view's top-left corner with the shared Paint, and draws
 * nothing while bitmap is null. Setting the field does not redraw, so the view needs invalidate
 * afterwards.
 */
package com.valvivex.dealerapp.pro.logic.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScrollableImageView extends View {

    public Paint paint = new Paint();
    public Bitmap bitmap;

    public ScrollableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }
}
