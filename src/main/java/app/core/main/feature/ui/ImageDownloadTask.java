package app.core.main.feature.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ImageActivity;

import app.data.util.AppUtils;

/**
 * Downloads the full-size image for ImageActivity and shows it in place of the progress bar.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    public final ImageActivity activity;

    public ImageDownloadTask(ImageActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public Bitmap doInBackground(String... urls) {
        return AppUtils.downloadBitmap(urls[0]);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // A failed download keeps whatever image was already shown.
        if (bitmap != null) {
            activity.bitmap = bitmap;
            activity.imageView.setImageBitmap(bitmap);
        }
        activity.progressBar.setVisibility(View.GONE);
    }
}
