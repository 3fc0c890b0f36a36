package app.core.main.shared.ui;

import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;
import com.valvivex.dealerapp.pro.ui.LocationSelectorActivity;
import com.valvivex.dealerapp.pro.ui.SplashScreen;
import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;

import app.accident.data.ImageSaveTask;
import app.dealer.ui.SplashTaskArgs;

/**
 * Last splash step: saves the background bitmap (params as ImageSaveTask takes them), then opens
 * the next screen and closes the splash. With no location to fall back on, the location selector
 * opens; otherwise the tabs screen, with the screen a push or widget launch asked for on top.
 */
public class SplashLoadTask extends ImageSaveTask {
    public final SplashScreen splashScreen;

    public SplashLoadTask(SplashScreen splashScreen, SplashTaskArgs args) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onPostExecute(Object result) {
        SplashScreen screen = this.splashScreen;
        if (screen.defaultLocationFallback) {
            screen.startActivity(new Intent(screen, LocationSelectorActivity.class));
        } else {
            Intent intent = new Intent(screen, ActionBarTabs.class);
            // The launch extras (e.g. the pushMessage of a post-board launch) go on to the tabs.
            if (screen.getIntent().getExtras() != null) {
                intent.putExtras(screen.getIntent().getExtras());
            }
            if (screen.openPostboard) {
                intent.setAction("OPEN_POSTBOARD");
            }
            if (screen.isVdoMessage) {
                screen.startActivities(new Intent[]{intent, new Intent(screen, VehicleDropOffActivity.class)});
            } else if (screen.openPelriTix) {
                screen.startActivities(new Intent[]{intent, new Intent(screen, SchedulePelriTixStep1.class)});
            } else {
                screen.startActivity(intent);
            }
        }
        screen.finish();
    }
}
