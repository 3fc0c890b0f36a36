/*
 * Background task that writes a Bitmap to a file through ActivityHelper, resizing it first when
 * possible. Callers pass the context, an Integer scale type, the Bitmap and the file name, in that
 * order.
 */
package app.accident.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.net.helper.ActivityHelper;

public abstract class ImageSaveTask extends AsyncTask {
    @Override
    public Object doInBackground(Object[] params) {
        Object result = false;
        Context context = (Context) params[0];
        Integer scaleType = (Integer) params[1];
        Bitmap image = (Bitmap) params[2];
        String fileName = (String) params[3];

        // A null or zero-height image skips saving and yields false. A failure while resizing or
        // saving, including a null scale type, is printed and also yields false.
        if (image != null && image.getHeight() > 0) {
            try {
                // Any nonzero scale type passes true to resizeBitmap; when it returns null, a copy
                // of the original is saved instead.
                Bitmap bigImage = ActivityHelper.resizeBitmap(image, scaleType != 0);
                if (bigImage != null) {
                    ActivityHelper.saveBitmap(bigImage, fileName, context);
                } else {
                    bigImage = ActivityHelper.copyBitmap(image);
                    ActivityHelper.saveBitmap(bigImage, fileName, context);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
