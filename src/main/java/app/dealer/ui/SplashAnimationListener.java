/*
 * Reveals the splash image when its animation starts, so the image can stay hidden until then; end
 * and repeat events do nothing.
 */
package app.dealer.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.valvivex.dealerapp.pro.ui.SplashScreen;

/**
 * Makes the splash image visible as its fade-in starts.
 */
public class SplashAnimationListener implements Animation.AnimationListener {
    public final SplashScreen screen;
    public final ImageView image;

    public SplashAnimationListener(SplashScreen screen, ImageView image) {
        this.screen = screen;
        this.image = image;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Runs once per start, before the first frame, so the image shows only as the fade-in
        // begins.
        this.image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
