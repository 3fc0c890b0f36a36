/*
 * Migrates the stored user profile during the splash sequence, then moves on to the next screen.
 * It reads regId and customerId from the UserData preferences, migrates vehicles when there is no
 * customer id and migrates the registration when a registration id exists.
 */
package app.dealer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.valvivex.dealerapp.pro.ui.SplashScreen;

import app.data.util.AnalyticsTracker;
import app.data.util.VehicleMigrator;

public class SplashMigrateProfileTask extends AsyncTask<Void, Void, Boolean> {
    public final SplashScreen splashScreen;

    public SplashMigrateProfileTask(SplashScreen splashScreen, SplashTaskArgs args) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onPreExecute() {
        this.splashScreen.progressText.setText("Migrating user profile...");
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Thread.currentThread().setName("SplashScreen - MigrateUserProfile (AsyncTask)");
        VehicleMigrator dataHelper = this.splashScreen.dataHelper;
        SharedPreferences sharedPreferences = dataHelper.context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Both ids default to "0" when absent, so a missing value and a stored "0" are handled
        // alike.
        String regId = sharedPreferences.getString("regId", "0");
        String customerId = sharedPreferences.getString("customerId", "0");
        // Logs empty instead of 0 when the key is absent, which tells the two cases apart in the
        // log.
        Log.d("CustId", sharedPreferences.getString("customerId", "empty"));
        if (customerId.equalsIgnoreCase("0")) {
            VehicleMigrator.migrateVehicles(dataHelper.context);
            // The success event is recorded whenever migrateVehicles returns, without checking any
            // outcome.
            AnalyticsTracker.trackEvent(dataHelper.context, "My Garage - Vehicle Migration", "vehicle_migration", "action_result", "success", "");
        }
        if (!regId.equals("0")) {
            VehicleMigrator.migrateRegistration(dataHelper.context);
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        SplashScreen.launchNext(this.splashScreen);
        super.onPostExecute(result);
    }
}
