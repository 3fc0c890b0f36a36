/*
 * One splash screen step that runs only when the splash has not been shown and there is
 * connectivity. For each location it downloads one icon sized to the screen density and saves it
 * under a file name derived from the location's image name. The link-images task then starts in
 * every case.
 */
package app.dealer.ui;

import android.os.AsyncTask;

import app.data.model.AboutUsContent;
import app.data.util.AppUtils;
import app.net.ServerUrls;
import com.valvivex.dealerapp.pro.ui.SplashScreen;

public class SplashIconDownloadTask extends AsyncTask {

    public final SplashScreen screen;

    public SplashIconDownloadTask(SplashScreen screen, SplashTaskArgs args) {
        this.screen = screen;
    }

    @Override
    public void onPreExecute() {
        screen.progressText.setText("Downloading Icons");
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Thread.currentThread().setName("SplashScreen - DownloadIcons (AsyncTask)");

        String icon_url;
        if (!SplashScreen.isSplashShown && screen.hasConnectivity()) {

            for (int i = 0; i < screen.locations.size(); i++) {
                // Density 120 and 160 take smallIcon, 240 takes mediumIcon, 320 takes largeIcon,
                // and 480 or any other value takes xlargeIcon. For example, a density of 213 gets
                // xlargeIcon.
                if (screen.getScreenDensity() == 120) {

                    icon_url = ((AboutUsContent) screen.locations.get(i)).smallIcon;
                } else if (screen.getScreenDensity() == 160) {

                    icon_url = ((AboutUsContent) screen.locations.get(i)).smallIcon;
                } else if (screen.getScreenDensity() == 240) {

                    icon_url = ((AboutUsContent) screen.locations.get(i)).mediumIcon;
                } else if (screen.getScreenDensity() == 320) {

                    icon_url = ((AboutUsContent) screen.locations.get(i)).largeIcon;
                } else if (screen.getScreenDensity() == 480) {

                    icon_url = ((AboutUsContent) screen.locations.get(i)).xlargeIcon;
                } else {

                    icon_url = ((AboutUsContent) screen.locations.get(i)).xlargeIcon;
                }


                // A location with an empty icon URL is skipped, so no file is written for it.
                if (screen.isNonEmpty(icon_url)) {

                    screen.saveBitmap(AppUtils.downloadBitmap(icon_url),
                            ServerUrls.iconFileName(((AboutUsContent) screen.locations.get(i)).imageName));
                }

            }

        }

        return true;
    }

    @Override
    public void onPostExecute(Object result) {
        // The next step starts whether or not any icon was downloaded.
        new SplashLinkImagesTask(screen, null).execute();
        super.onPostExecute(result);
    }
}
