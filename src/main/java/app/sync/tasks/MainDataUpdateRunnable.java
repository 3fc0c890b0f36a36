/*
 * Wraps a MainDataUpdateService so its update can be posted as a Runnable; run hands the held
 * service to the static runUpdate.
 */
package app.sync.tasks;

import com.valvivex.dealerapp.pro.logic.services.MainDataUpdateService;

public class MainDataUpdateRunnable implements Runnable {

    public final MainDataUpdateService service;

    public MainDataUpdateRunnable(MainDataUpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MainDataUpdateService.runUpdate(service);
    }
}
