package com.valvivex.dealerapp.pro.logic.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.sync.tasks.MainDataUpdateRunnable;
import app.sync.tasks.MainDataCheckTask;
import app.data.util.AppUtils;

public class MainDataUpdateService extends IntentService {

    public MainDataUpdateService() {
        super("MainDataUpdateService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        updateMainData();
    }

    /**
     * Without a network, the check is retried through MainDataUpdateRunnable after 5000 ms instead
     * of running now.
     * The retry waits on the main thread, as this worker thread's looper ends with the service.
     */
    public final void updateMainData() {
        if (AppUtils.isNetworkAvailable(this)) {
            new MainDataCheckTask(this).execute(new String[0]);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new MainDataUpdateRunnable(this), 5000);
        }
    }

    /**
     * Static access to updateMainData for code that holds the service.
     */
    public static void runUpdate(MainDataUpdateService service) {
        service.updateMainData();
    }
}
