/*
 * Background task that downloads the push message count from the server into a local file named
 * pushMessageCount.json. It does this only when the network is reported available. Malformed URL
 * and I/O failures only print a stack trace, and the task always returns null.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;

import app.data.util.AppUtils;
import app.net.ServerUrls;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

public class PushCountDownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Held weakly so a running task does not keep the Context from being garbage collected; get()
     * returns null once it has been.
     */
    public WeakReference contextRef;

    public PushCountDownloadTask(Context context) {
        contextRef = new WeakReference(context);
    }

    @Override
    public Void doInBackground(Void... params) {
        Context ctx = (Context) contextRef.get();
        // Names the worker thread so this download can be told apart in thread listings and crash
        // reports.
        Thread.currentThread().setName("PushXMLDownload DownloadPushXmlCountAsync(AsyncTask)");
        if (AppUtils.isNetworkAvailable(ctx)) {
            try {
                AppUtils.downloadToFile("pushMessageCount.json", ServerUrls.getPushMessageCountUrl(ctx), ctx);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
