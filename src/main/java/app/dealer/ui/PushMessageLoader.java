package app.dealer.ui;

import android.content.Context;

/**
 * Downloads the location's push messages (file pushmsgs.xml). PushXmlDownloadTask builds the URL
 * into url and does the download; load runs both of its steps on the calling thread, so the file
 * is written when load returns.
 */
public class PushMessageLoader {
    public Context context;
    public String url;

    public PushMessageLoader(Context context) {
        this.context = context;
    }

    public static String getUrl(PushMessageLoader owner) {
        return owner.url;
    }

    public void load() {
        PushXmlDownloadTask task = new PushXmlDownloadTask(this);
        task.onPreExecute();
        task.doInBackground(new Object[0]);
    }
}
