/*
 * Placeholder drawable set on an ImageView while a BitmapWorkerTask loads. It holds the task
 * weakly, so ImageLoader can find the task from the view without keeping it alive.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable {

    public final WeakReference taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
        super(res, bitmap);
        taskReference = new WeakReference(bitmapWorkerTask);
    }

}
