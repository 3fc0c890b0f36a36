/*
 * Fetches the current location's banner image in the background, caches it as a private PNG file,
 * then fades it into the mail screen's image view. doInBackground decides whether to download:
 * offline mode skips it, and so does an existing cached file when the stored dates match. The URL
 * depends on the screen density, and the image is saved under a file name derived from the
 * location's name. onPostExecute reads that same file name back, so an image cached by an earlier
 * run is shown even when nothing new was downloaded.
 */
package app.dealer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.MailActivity;

import app.data.model.AboutUsContent;
import app.data.util.AppUtils;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.util.AppSettings;

import java.io.File;
import java.io.FileOutputStream;

public class MailImageLoadTask extends AsyncTask<Void, Void, Void> {
    public final MailActivity activity;

    public MailImageLoadTask(MailActivity activity, SyntheticArgs syntheticArgs) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... params) {
        String imageUrl;
        Bitmap bitmap = null;
        boolean isOffline = UserPrefs.isOffLineMode(this.activity.context);
        // Read once up front; together with the file check below it decides whether the cached
        // image can be reused.
        boolean devDateSame = UserPrefs.isDevDateSame(this.activity.context);
        if (!isOffline) {
            File mFile = this.activity.context.getFileStreamPath(ServerUrls.locationImageFileName(AppSettings.getInstance(this.activity.context).name));
            boolean fileExists = mFile.exists();
            if (fileExists) {
                Log.d("TEST", "File Exists");
            } else {
                Log.d("TEST", "File doesn't exist");
            }
            // Downloads when the file is missing or the dates differ; the cache is reused only
            // when both conditions hold.
            if (!(fileExists && devDateSame)) {
                AboutUsContent glmc = AppSettings.getInstance(this.activity.context);
                // Density buckets: 120 and 160 use the mdpi URL, 240 the hdpi URL, and 320 or any
                // other value, such as 480, the xhdpi URL.
                if (this.activity.getScreenDensityDpi() == 120) {
                    imageUrl = glmc.imageUrlMdpi;
                } else if (this.activity.getScreenDensityDpi() == 160) {
                    imageUrl = glmc.imageUrlMdpi;
                } else if (this.activity.getScreenDensityDpi() == 240) {
                    imageUrl = glmc.imageUrlHdpi;
                } else if (this.activity.getScreenDensityDpi() == 320) {
                    imageUrl = glmc.imageUrlXhdpi;
                } else {
                    imageUrl = glmc.imageUrlXhdpi;
                }
                // A URL naming missing.png is skipped, so nothing is fetched or written for it.
                if (!imageUrl.contains("missing.png")) {
                    bitmap = AppUtils.downloadBitmap(imageUrl);
                    // A failed download returns before touching the file, leaving any earlier
                    // cached copy in place.
                    if (bitmap == null) {
                        return null;
                    }
                    String fileName = ServerUrls.locationImageFileName(AppSettings.getInstance(this.activity.context).name);
                    FileOutputStream fos = null;
                    try {
                        // MODE_PRIVATE replaces any existing file of that name.
                        fos = this.activity.context.openFileOutput(fileName, Context.MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground and loads from the same file name that was
        // written there.
        String save = ServerUrls.locationImageFileName(AppSettings.getInstance(this.activity.context).name);
        Drawable imageDrawable = Drawable.createFromPath(this.activity.context.getFileStreamPath(save).toString());
        Animation FIA = AnimationUtils.loadAnimation(this.activity.context, R.anim.fade_in_anim);
        this.activity.messageImage.startAnimation(FIA);
        this.activity.messageImage.setImageDrawable(imageDrawable);
    }
}
