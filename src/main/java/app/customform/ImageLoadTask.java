/*
 * Downloads an image from an address in the background and shows it in an ImageView.
 * doInBackground decodes the stream into a Bitmap and returns null on any exception; onPostExecute
 * puts whatever came back into the view.
 */
package app.customform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Object> {

    public ImageView imageView;

    public ImageLoadTask(CustomScreenFragment customFormFragment, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public Object doInBackground(String... sUrl) {
        // Only the first address is used.
        String url = sUrl[0];
        try (InputStream in = new URL(url).openStream()) {
            Bitmap icon = BitmapFactory.decodeStream(in);
            return icon;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result, from a failed download or an undecodable stream, clears the view's image.
        this.imageView.setImageBitmap((Bitmap) result);
    }
}
