/*
 * Downloads the current department's picture on a background thread, picking the URL that suits
 * the screen density, and saves it as a PNG in app-private storage. Afterwards, on the main
 * thread, it has ContactUsMenuManager show that department's picture, whether or not a download
 * ran.
 */
package app.accident.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import app.data.model.Department;
import app.data.util.AppUtils;
import app.util.StringUtils;
import app.net.helper.ContactList;

import java.io.FileOutputStream;

public class DeptImageDownloadTask extends AsyncTask<Void, Void, Void> {

    public final ContactUsMenuManager manager;

    public DeptImageDownloadTask(ContactUsMenuManager manager, ContactUsItemClickListener listener) {
        this.manager = manager;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void[] params) {

        Thread.currentThread().setName("ContactUsMenuManger - DownloadDeptImage (AsyncTask)");

        // Department image
        Department item = ContactList.getInstance(manager.context);
        Bitmap bitmap;
        String imageUrl;

        // Get the display density
        DisplayMetrics metrics = manager.context.getResources().getDisplayMetrics();
        // Low and medium density both take the mdpi URL; extra-high and any denser screen take the
        // xhdpi URL.
        int densityDpi = metrics.densityDpi;

        // Determine which image url to download for the device screen density
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            imageUrl = item.imageUrlMdpi;
        }
        else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            imageUrl = item.imageUrlMdpi;
        }
        else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            imageUrl = item.imageUrlHdpi;
        }
        else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            imageUrl = item.imageUrlXhdpi;
        }
        else {
            imageUrl = item.imageUrlXhdpi;
        }

        // An empty URL skips the download, but onPostExecute still shows whatever file is already
        // stored.
        if (imageUrl.length() > 0) {
            // Download the image
            bitmap = AppUtils.downloadBitmap(imageUrl);

            // showDeptImage and the click listener build this name from session.getDeptId(), the
            // id of the same current department.
            String deptFilename = StringUtils.concat(StringUtils.newBuilder("bgLoc").append(manager.dealerInfo.id)
                    .append("Dept"), item.id, ".png");

            FileOutputStream out = null;
            try {
                Log.d("TEST", "Saving " + deptFilename);
                // The PNG goes to a .part file first. If compressing or closing throws, the rename
                // never happens and the previously saved department file stays as it was.
                out = manager.context.openFileOutput(deptFilename + ".part", Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // Renamed when whole: the screen may be reading the last download's file meanwhile.
                manager.context.getFileStreamPath(deptFilename + ".part").renameTo(manager.context.getFileStreamPath(deptFilename));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // Runs on the main thread, so the ImageView can be updated here.
        manager.showDeptImage();
        super.onPostExecute(aVoid);
    }
}
