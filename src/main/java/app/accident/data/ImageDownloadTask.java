/*
 * Refreshes cached images for the contact screen on a background thread. It first fetches the
 * density-matched dealer background, then the icon of every manufacturer, each saved as a PNG in
 * app-private storage. In offline mode nothing is downloaded. Otherwise each group is fetched when
 * its check file is missing or the dev-date flag is false. Back on the main thread it shows the
 * stored dealer background, but only if the main department is still in view.
 */
package app.accident.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import app.data.model.InventoryItem;
import app.data.model.Department;
import app.data.util.AppUtils;
import app.util.StringUtils;
import app.net.UserPrefs;
import app.net.helper.ContactList;
import app.net.helper.ManufacturerList;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloadTask extends AsyncTask<Void, Void, Void> {

    public final ContactUsMenuManager manager;

    // Constructor
    public ImageDownloadTask(ContactUsMenuManager manager, ContactUsItemClickListener listener) {
        this.manager = manager;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public Void doInBackground(Void[] params) {

        Thread.currentThread().setName("ContactUsMenuManger - DownloadBackgroundImages (AsyncTask)");

        // When offline is true every download is skipped, though onPostExecute still shows the
        // stored background.
        boolean offline = UserPrefs.isOffLineMode(manager.context);
        boolean isDevOn = UserPrefs.isDevDateSame(manager.context);

        if (!offline) {
            // Dealer Background Image
            String fileName = StringUtils.concat(StringUtils.newBuilder("bgLoc"), manager.dealerInfo.id, ".png");

            // Downloads when the file is missing or isDevDateSame is false. For example, an
            // existing bgLoc12.png with the flag true is kept and nothing is fetched.
            if (!ContactUsMenuManager.fileExists(manager, fileName) || !isDevOn) {

                Bitmap bitmap;
                String imageUrl;

                // Determine what image to download for the device screen density
                if (manager.getDensityDpi() == DisplayMetrics.DENSITY_LOW) {
                    imageUrl = manager.dealerInfo.backgroundUrlMdpi;
                }
                else if (manager.getDensityDpi() == DisplayMetrics.DENSITY_MEDIUM) {
                    imageUrl = manager.dealerInfo.backgroundUrlMdpi;
                }
                else if (manager.getDensityDpi() == DisplayMetrics.DENSITY_HIGH) {
                    imageUrl = manager.dealerInfo.backgroundUrlHdpi;
                }
                else if (manager.getDensityDpi() == DisplayMetrics.DENSITY_XHIGH) {
                    imageUrl = manager.dealerInfo.backgroundUrlXhdpi;
                }
                else {
                    imageUrl = manager.dealerInfo.backgroundUrlXhdpi;
                }

                // If return url does not contain 'missing' then assume that it is a valid url
                if (!imageUrl.contains("missing.png")) {
                    // Download the image
                    bitmap = AppUtils.downloadBitmap(imageUrl);
                    String filename = StringUtils.concat(StringUtils.newBuilder("bgLoc"), manager.dealerInfo.id, ".png");

                    // Write failures are printed and ignored, so the task carries on to the
                    // department and icon steps; a file the failure left empty is dropped.
                    try (FileOutputStream out = manager.context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        manager.context.deleteFile(filename);
                    }
                }
            }

            // Department image
            String deptFilename = null;
            // The first contact's id names the file that gates the icon downloads; this task does
            // not write that file. With no contacts, the background file name is used instead, and
            // that file exists whenever the background write above succeeded.
            ArrayList<Department> arrayList = (ArrayList<Department>) ContactList.getContacts(manager.context);
            if (arrayList != null && arrayList.size() > 0) {
                deptFilename = StringUtils.concat(
                        StringUtils.newBuilder("bgLoc").append(manager.dealerInfo.id).append("Dept"),
                        arrayList.get(0).id, ".png");
            }
            else {
                // Failsafe
                deptFilename = fileName;
            }

            // Same rule as the background: a missing file or a false dev-date flag triggers the
            // downloads. In that case every manufacturer icon is fetched again, including ones
            // already stored.
            if (!ContactUsMenuManager.fileExists(manager, deptFilename) || !isDevOn) {
                // Download the image for the manufacturer icons
                List<InventoryItem> mList = ManufacturerList.getAll(manager.context);
                String imageUrl;
                Bitmap bitmap;

                for (int i = 0; i < mList.size(); i ++) {

                    // Determine what image to download for the device screen density
                    if (manager.getDensityDpi() == DisplayMetrics.DENSITY_LOW) {
                        imageUrl = mList.get(i).iconUrlMdpi;
                    }
                    else if (manager.getDensityDpi() == DisplayMetrics.DENSITY_MEDIUM) {
                        imageUrl = mList.get(i).iconUrlMdpi;
                    }
                    else if (manager.getDensityDpi() == DisplayMetrics.DENSITY_HIGH) {
                        imageUrl = mList.get(i).iconUrlHdpi;
                    }
                    else if (manager.getDensityDpi() == DisplayMetrics.DENSITY_XHIGH) {
                        imageUrl = mList.get(i).iconUrlXhdpi;
                    }
                    else {
                        imageUrl = mList.get(i).iconUrlXhdpi;
                    }

                    bitmap = AppUtils.downloadBitmap(imageUrl);
                    // Saved as manuIcon plus the manufacturer id, for example manuIcon7.png. A
                    // failed write deletes only that file, and the loop moves on to the next
                    // manufacturer.
                    String manuFilename = StringUtils.concat(StringUtils.newBuilder("manuIcon"), mList.get(i).id, ".png");

                    try (FileOutputStream fileOutputStream = manager.context.openFileOutput(manuFilename, Context.MODE_PRIVATE)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        manager.context.deleteFile(manuFilename);
                    }

                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // isMainDept is read here on the main thread, so a department picked during the download
        // keeps its own picture.
        super.onPostExecute(aVoid);

        // Only refresh the background while the main department is shown
        if (ContactUsMenuManager.isMainDept(manager)) {
            manager.showBackgroundImage();
        }
    }
}
