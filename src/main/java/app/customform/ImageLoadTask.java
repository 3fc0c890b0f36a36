package app.customform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.net.URL;

public class ImageLoadTask extends AsyncTask {

    public ImageView imageView;

    public ImageLoadTask(CustomFormFragment customFormFragment, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public Object doInBackground(Object[] sUrl) {
        // execute must be given a String array; only its first entry is used.
        String url = ((String[]) sUrl)[0];
        try {
            Bitmap icon = BitmapFactory.decodeStream(new URL(url).openStream());
            return icon;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            // Any failure returns null, which clears the image in onPostExecute.
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs on the UI thread, so the view may be touched here.
        this.imageView.setImageBitmap((Bitmap) result);
    }
}
