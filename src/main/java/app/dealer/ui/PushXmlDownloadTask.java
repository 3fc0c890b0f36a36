/*
 * Background task that writes the push message request URL into its owner's url field on the main
 * thread. It then downloads from the URL given by PushMessageLoader.getUrl into a local
 * pushmsgs.xml file, but only while the network is reported available. Failures only print a stack
 * trace. onPreExecute always runs before doInBackground, so the URL is assembled before the
 * download starts.
 */
package app.dealer.ui;

import android.os.AsyncTask;

import com.valvivex.dealerapp.R;

import app.data.util.AppUtils;
import app.net.UserPrefs;

import java.io.IOException;
import java.net.MalformedURLException;

public class PushXmlDownloadTask extends AsyncTask {

    public final PushMessageLoader owner;

    public PushXmlDownloadTask(PushMessageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        // Joins the appcenter and push API string resources, then appends api_key, bundle_id and
        // version=2.1 as query parameters.
        this.owner.url = this.owner.context.getString(R.string.appcenter) + this.owner.context.getString(R.string.api_push) + "api_key="
                + this.owner.context.getString(R.string.api_key) + "&bundle_id=" + this.owner.context.getString(R.string.bundle_id) + "&version=2.1";
        // customer_id is appended only when a customer id is stored. "none" is the fallback
        // compared against, ignoring case.
        if (!UserPrefs.getCustomerIdOr(this.owner.context, "none")
                .equalsIgnoreCase("none")) {
            this.owner.url += "&customer_id=" + UserPrefs.getCustomerId(this.owner.context);
        }
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute((Void) o);
    }

    @Override
    public Object doInBackground(Object[] params) {
        Thread.currentThread().setName("PushXMLDownload DownloadXMLAsync(AsyncTask)");
        if (AppUtils.isNetworkAvailable(this.owner.context)) {
            try {
                AppUtils.downloadToFile("pushmsgs.xml", PushMessageLoader.getUrl(this.owner), this.owner.context);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
