/*
 * Posts a beacon hit to the server in the background for the host ActionBarTabs. The request is
 * built from the beacon UUID and the two Integer values passed to execute. I/O failures only print
 * a stack trace, and the task returns null.
 */
package app.dealer.ui;

import android.os.AsyncTask;

import app.net.HttpRequest;
import app.net.MainDataReader;
import app.net.ServerUrls;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import java.io.IOException;

public class TabsRequestTask extends AsyncTask {

    public final ActionBarTabs tabs;

    public TabsRequestTask(ActionBarTabs activity, BeaconMonitorStarter starter) {
        this.tabs = activity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The argument array must really be an Integer[] with at least two elements; otherwise the
        // cast or the indexing below throws.
        Integer[] values = (Integer[]) params;
        try {
            HttpRequest request = new HttpRequest(
                ServerUrls.getBeaconHitUrl(this.tabs.context, MainDataReader.getBeaconUuid(this.tabs.context), values[0], values[1]));
            request.post();
            request.isSuccess();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
