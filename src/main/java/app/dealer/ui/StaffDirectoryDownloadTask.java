/*
 * Downloads the current location's staff directory into a private file, then has the fragment load
 * it. onPreExecute shows the loading overlay and hides the content. doInBackground picks the
 * general or customer-specific URL and streams the response to disk. onPostExecute loads the
 * directory, restores the views and stores the download time for the location. That time is stored
 * even when the download failed, since exceptions are only printed.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.main.module.ui.StaffDirectoryFragment;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.util.AppSettings;
import com.valvivex.dealerapp.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class StaffDirectoryDownloadTask extends AsyncTask {

    public RelativeLayout progressLayout;
    public final StaffDirectoryFragment fragment;

    public StaffDirectoryDownloadTask(StaffDirectoryFragment fragment, EmptyStubA stub) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        this.progressLayout = (RelativeLayout) this.fragment.getActivity().findViewById(R.id.StaffDirectoryFragmentLoadingLayout);
        this.progressLayout.setVisibility(View.VISIBLE);
        this.fragment.contentView.setVisibility(View.GONE);
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            // When no customer id is stored, with "null" as the fallback, the general directory
            // URL for the location's contentId is used; otherwise the customer's own directory URL
            // is used.
            URL url = UserPrefs.getCustomerIdOr(this.fragment.context, "null").equalsIgnoreCase("null") ? new URL(
                ServerUrls.getStaffDirectoryUrl(this.fragment.context, (AppSettings.getInstance(this.fragment.context)).contentId))
                : new URL(ServerUrls.getCustomerStaffDirectoryUrl(this.fragment.context, (AppSettings.getInstance(this.fragment.context)).contentId,
                UserPrefs.getCustomerId(this.fragment.context)));
            // try-with-resources closes both streams, even when the read or write throws.
            try (BufferedInputStream in = new BufferedInputStream(url.openStream());
                 // MODE_PRIVATE replaces any earlier file for this location.
                 FileOutputStream stream = this.fragment.context.openFileOutput(
                     ServerUrls.staffDirectoryFileName((AppSettings.getInstance(this.fragment.context)).contentId),
                     Context.MODE_PRIVATE)) {
                // Copies in 1024-byte chunks until read returns -1 at end of stream. A 2500-byte
                // response, for example, is written as 1024, 1024 and 452 bytes.
                int count = -1;
                byte[] byteBuffer = new byte[1024];
                while ((count = in.read(byteBuffer, 0, 1024)) != -1) {
                    stream.write(byteBuffer, 0, count);
                }
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        Void voidR = (Void) o;
        // The fragment reads the file just written; after a failed download it reads whatever file
        // is already stored.
        this.fragment.loadStaffDirectory();
        this.progressLayout.setVisibility(View.GONE);
        this.fragment.contentView.setVisibility(View.VISIBLE);
        Context context = this.fragment.context;
        String key = (AppSettings.getInstance(context)).contentId;
        long lastStaffDownload = System.currentTimeMillis();
        // The key is suffixed with contentId, so each location has its own last download time.
        UserPrefs.saveLong(context, "lastStaffDirectoryDownload" + key, lastStaffDownload);
        super.onPostExecute(voidR);
    }
}
