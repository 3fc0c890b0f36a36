/*
 * Downloads the link images of every configured location while the splash screen is showing, then
 * moves the splash sequence on. Work only happens on the first splash pass with connectivity;
 * otherwise doInBackground returns at once. Each image's URL is picked by screen density and saved
 * through the splash screen under a name built from the location and image names. Afterwards the
 * pro build runs SplashMenuTask next, and any other build goes straight to the next screen.
 */
package app.dealer.ui;

import app.net.AppConfig;
import android.os.AsyncTask;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.SplashScreen;

import app.data.model.AboutUsContent;
import app.data.util.AppUtils;
import app.net.util.AppSettings;

import java.util.ArrayList;

public class SplashLinkImagesTask extends AsyncTask<Void, Void, Boolean> {
    public final SplashScreen splashScreen;

    public SplashLinkImagesTask(SplashScreen splashScreen, SplashTaskArgs args) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onPreExecute() {
        this.splashScreen.progressText.setText("Configuring Links...");
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        String imageUrl;
        Thread.currentThread().setName("SplashScreen - DownloadLinkImages (AsyncTask)");
        // isSplashShown being true skips all downloads, as does a failed connectivity check.
        if (!SplashScreen.isSplashShown && this.splashScreen.hasConnectivity()) {
            ArrayList<AboutUsContent> locations = (ArrayList<AboutUsContent>) AppConfig.loadLocations(this.splashScreen.context);
            for (int i = 0; i < locations.size(); i++) {
                for (int j = 0; j < ((AboutUsContent) locations.get(i)).images.length; j++) {
                    // Density buckets: 120 and 160 use urlSmall, 240 urlMedium, and 320 or any
                    // other value urlLarge.
                    if (this.splashScreen.getScreenDensity() == 120) {
                        imageUrl = ((AboutUsContent) locations.get(i)).images[j].urlSmall;
                    } else if (this.splashScreen.getScreenDensity() == 160) {
                        imageUrl = ((AboutUsContent) locations.get(i)).images[j].urlSmall;
                    } else if (this.splashScreen.getScreenDensity() == 240) {
                        imageUrl = ((AboutUsContent) locations.get(i)).images[j].urlMedium;
                    } else if (this.splashScreen.getScreenDensity() == 320) {
                        imageUrl = ((AboutUsContent) locations.get(i)).images[j].urlLarge;
                    } else {
                        imageUrl = ((AboutUsContent) locations.get(i)).images[j].urlLarge;
                    }
                    // Empty URLs are skipped, so no file is written for an image lacking a URL at
                    // this size.
                    if (this.splashScreen.isNonEmpty(imageUrl)) {
                        // For a location named Main and an image named Service the file is
                        // LocMainLinkService.png.
                        this.splashScreen.saveBitmap(AppUtils.downloadBitmap(imageUrl), new StringBuilder().append("Loc").append(((AboutUsContent) locations.get(i)).name).append("Link").append(((AboutUsContent) locations.get(i)).images[j].name).append(".png").toString());
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // liteOrPro is compared without case, so Pro and PRO also take the pro path.
        if (this.splashScreen.getResources().getString(R.string.liteOrPro).equalsIgnoreCase("pro")) {
            new SplashMenuTask(this.splashScreen, null).execute();
        } else {
            SplashScreen.launchNext(this.splashScreen);
        }
        super.onPostExecute(result);
    }
}
