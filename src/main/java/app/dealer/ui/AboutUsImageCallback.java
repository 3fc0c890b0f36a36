package app.dealer.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvivex.dealerapp.R;

import app.net.helper.ActivityHelper;

/**
 * Receives the about-us image: shows it, then has AboutUsBlurTask save a blurred copy as the
 * background file and fade that file into the fragment's background view.
 */
public class AboutUsImageCallback implements Target {
    public final AboutUsFragment fragment;
    public final ImageView imageView;

    public AboutUsImageCallback(AboutUsFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.imageView.setImageBitmap(bitmap);
        new AboutUsBlurTask(this.fragment, this).execute(this.fragment.context, 1,
                ActivityHelper.blurBitmap(this.fragment.context, bitmap, 10),
                this.fragment.getString(R.string.about_us_background_image));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
