package app.data;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ServerUrls;
import app.net.util.AppSettings;

/**
 * Switches the app to the newly selected location in the background: the location's backgrounds
 * are downloaded again. The result is always true. Subclasses set context and handle the pre and
 * post steps.
 */
public abstract class BooleanResultTask extends AsyncTask {
    public Context context;

    @Override
    public Object doInBackground(Object[] params) {
        Thread.currentThread().setName("LocationSelectorActivity - changeLocation (AsyncTask)");
        ServerUrls.downloadBackground(AppSettings.getInstance(context), context);
        return true;
    }
}
