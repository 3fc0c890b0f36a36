/*
 * Scales the drawable to fill the view's width, keeping its aspect ratio and anchoring it at the
 * top-left. The matrix is recomputed in setFrame each time the view's bounds are set.
 */
package com.valvivex.dealerapp.pro.logic.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ToolkitImageView extends ImageView {

    public ToolkitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ToolkitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {

        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        Matrix matrix = getImageMatrix();
        // For a 1080 px frame and a drawable 540 px wide the scale is 2.0. It is applied to both
        // axes, so the height doubles too.
        float widthScale = (float) (r - l) / getDrawable().getIntrinsicWidth();

        matrix.setScale(widthScale, widthScale, 0, 0);
        setImageMatrix(matrix);

        return super.setFrame(l, t, r, b);
    }
}
