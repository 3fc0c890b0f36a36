/*
 * Loads bitmaps into ImageViews, checking the cache first. loadImage and loadImageBlurred show a
 * cached bitmap at once. On a miss they cancel any task already bound to the view for other data,
 * start a BitmapWorkerTask, and show an AsyncDrawable placeholder that points to the task;
 * getBitmapWorkerTask later reads it back from the view. setBitmap applies a finished bitmap with
 * optional fade, blur and height adjustment, and decodeSampledBitmapFromFile downsamples large
 * files while decoding.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import app.data.util.AppUtils;
import app.net.helper.ActivityHelper;

public class ImageLoader {

    public Context context;

    public int width;

    public int height;

    public ImageSource task;

    public ImageLoadMode loadMode;

    /**
     * Shown in the AsyncDrawable while loading, and as the view's background during the fade.
     */
    public Bitmap placeholder;

    public boolean fadeIn = true;

    public boolean memoryEnabled = false;

    public ImageCache cache;

    public boolean blur = false;

    public boolean circular = false;

    public int blurRadius = 0;

    public ImageLoader(Context context, int imageSize) {
        this.context = context;
        width = imageSize;
        height = imageSize;
    }

    /**
     * Returns false when the view's task is already loading equal data, so no duplicate starts; a
     * task for other data is cancelled, and true means new work may begin. Example: a recycled row
     * that asks for URL B while URL A loads cancels A.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            if (bitmapData != null && bitmapData.equals(data)) {
                return false;
            } else {
                bitmapWorkerTask.cancel(true);
            }
        }
        return true;
    }

    public void loadImage(Object data, ImageView imageView) {
        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.getBitmap(String.valueOf(data));
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(),
                    placeholder, task);
            imageView.setImageDrawable(asyncDrawable);
            // The drawable is attached before execute, so a later call on this view can already
            // find and cancel this task.
            task.execute(data);
        }
    }

    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                // The weak reference yields null once the task has been collected, and callers
                // treat that as no task.
                return (BitmapWorkerTask) asyncDrawable.taskReference.get();
            }
        }

        return null;
    }

    public Bitmap processBitmap(Object data) {
        throw null;
    }

    private final void applyBitmap(ImageView imageView, Bitmap bitmap) {
        if (fadeIn) {
            Bitmap newBitmap;
            if (blur) {
                newBitmap = ActivityHelper.blurBitmap(context, bitmap, blurRadius);
            } else {
                newBitmap = bitmap;
            }
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.graphics.Color.TRANSPARENT),
                    new BitmapDrawable(context.getResources(), newBitmap)
            });
            // The placeholder set as background shows through while the transparent first layer
            // fades into the bitmap over 200 ms.
            imageView.setBackgroundDrawable(
                    new BitmapDrawable(context.getResources(), placeholder));
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else if (!blur) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(ActivityHelper.blurBitmap(context, bitmap, blurRadius));
        }
        if (circular) {
            AppUtils.adjustImageViewHeight(imageView, context);
        }
    }

    public final void setBitmap(ImageView imageView, Bitmap bitmap) {
        applyBitmap(imageView, bitmap);
    }

    public void loadImageBlurred(Object data, ImageView imageView, int blur) {
        // These fields stay set on the loader, so any later bitmap this loader applies through
        // setBitmap is also blurred.
        this.blur = true;
        this.blurRadius = blur;
        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.getBitmap(String.valueOf(data));
        }
        if (bitmap != null) {
            imageView.setImageBitmap(ActivityHelper.blurBitmap(context, bitmap, this.blurRadius));
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(),
                    placeholder, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(data);
        }
    }

    public static synchronized Bitmap decodeSampledBitmapFromFile(String path, int reqWidth,
            int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 4000x3000 file requested at 400x300 is wider than tall, so the sample starts
        // at round(3000/300) = 10. Then 12,000,000 / 100 = 120,000 pixels is within the 240,000
        // cap, so the sample stays 10.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Raise the sample size until the decoded pixels fit twice the requested area.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Cancels whatever task the view's AsyncDrawable points to, whatever data that task is
     * loading.
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

}
