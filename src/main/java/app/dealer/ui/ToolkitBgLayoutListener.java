/*
 * After the toolkit grid is laid out, builds the screen background by fading out the upper part of
 * the logo and laying it over the configured background bitmap. It removes itself so this runs
 * once and records the grid height on the fragment. It then finds where the fade ends from the
 * grid height and row count. A vertical mask is painted over a copy of the logo before the two
 * images are combined.
 */
package app.dealer.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.view.ViewTreeObserver;

import app.net.AppConfig;
import app.net.helper.ActivityHelper;

public class ToolkitBgLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ToolkitFragment fragment;

    public ToolkitBgLayoutListener(ToolkitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int version = Build.VERSION.SDK_INT;
        fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.gridHeight = fragment.toolkitGrid.getMeasuredHeight();
        Bitmap bg = AppConfig.getBackgroundBitmap(fragment.getActivity());
        Bitmap logo = AppConfig.loadLogo(fragment.context);
        int bgHeight = fragment.bgImage.getMeasuredHeight();
        // Rows of the grid: shown items divided by grid columns, rounded up, e.g. 12 items in 3
        // columns gives 4 and 2 items give 1.
        int columnCount = (fragment.toolkitAdapter.getCount() + fragment.toolkitGrid.getNumColumns() - 1) / fragment.toolkitGrid.getNumColumns();
        // Middle of the last row: grid height minus half a row; for example, height 800 with 4
        // rows gives 800 - 800/8 = 700.
        int gradientStart = (fragment.gridHeight - (fragment.gridHeight / (columnCount * 2)));

        int mutableWidth = logo.getWidth();
        int mutableHeight = logo.getHeight();

        // The logo is copied into a new ARGB_8888 bitmap so the mask can be drawn on a bitmap that
        // is mutable and has alpha.
        Bitmap newLogo = Bitmap.createBitmap(mutableWidth, mutableHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newLogo);
        canvas.drawBitmap(logo, 0, 0, null);

        // firstStep is the fraction of the background below gradientStart and marks where the mask
        // becomes transparent. secondStep, 60 percent of it, is where the fade starts. With
        // gradientStart 700 and bgHeight 1000, firstStep is 0.3 and secondStep 0.18. Both are
        // applied as fractions of the logo's height.
        float firstStep = ((float) gradientStart / bgHeight);
        firstStep = 1 - firstStep;
        float secondStep = firstStep - (firstStep * .4f);

        // Mask out the upper part of the logo, fading it in towards the bottom
        Shader gradient = new LinearGradient(0,
                0,
                0,
                mutableHeight,
                new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT},
                new float[]{0.0f, secondStep, firstStep, 1.0f},
                Shader.TileMode.CLAMP
        );

        Paint gradientPainter = new Paint();
        gradientPainter.setShader(gradient);
        gradientPainter.setColor(Color.BLACK);
        gradientPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawRect(0, 0, mutableWidth, mutableHeight, gradientPainter);
        // The original logo is recycled once it has been copied; only newLogo is used after this.
        logo.recycle();

        Bitmap result = ActivityHelper.combineBitmaps(fragment.context, bg, newLogo);
        fragment.bgImage.setImageBitmap(result);

    }
}
