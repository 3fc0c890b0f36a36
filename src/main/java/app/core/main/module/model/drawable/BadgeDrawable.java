/*
 * Draws a count as white bold text centred in a filled circle in the top-right corner of the
 * bounds. setCount stores the count as text and sets willDraw, which draw checks before anything
 * else. Alpha reaches both paints, but the colour filter reaches only the circle.
 */
package app.core.main.module.model.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A count in a filled circle at the top right of its bounds, for the badge layer of a toolbar
 * icon. Nothing is drawn for a count of 0.
 */
public class BadgeDrawable extends Drawable {
    public Paint badgePaint;
    public Paint textPaint;
    public Rect textRect = new Rect();
    public String count = "";
    /**
     * Starts false with an empty count, so nothing is drawn until setCount is called with a
     * positive value.
     */
    public boolean willDraw = false;

    public BadgeDrawable(int color) {
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(color);
        badgePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // The circle, half the size of the icon, sits in its top-right corner.
        float radius = Math.max(width, height) / 2 / 2;
        // For 48x48 bounds at the origin, radius is 48/2/2 = 12 and the centre is (36, 12).
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);

        textPaint.setTextSize(radius * 1.4f);
        textPaint.getTextBounds(count, 0, count.length(), textRect);
        float textHeight = textRect.bottom - textRect.top;
        // drawText takes y as the baseline, so adding half the measured text height centres the
        // glyphs vertically on the circle's centre; with radius 12 the text size is 16.8.
        canvas.drawText(count, centerX, centerY + textHeight / 2f, textPaint);
    }

    public void setCount(int count) {
        this.count = Integer.toString(count);
        // A negative count also hides the badge.
        willDraw = count > 0;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
