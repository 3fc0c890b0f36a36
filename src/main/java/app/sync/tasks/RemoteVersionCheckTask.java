/*
 * Fetches the remote main data JSON and starts a DownloadMainDataTask when its LastModified value
 * differs from UserPrefs.getLastCheckForUpdate2.
 */
package app.sync.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.net.ServerUrls;

import app.net.UserPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteVersionCheckTask extends AsyncTask<Boolean, String, Boolean> {
    public JSONObject remoteData;
    public Context context;

    public RemoteVersionCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public Boolean doInBackground(Boolean... params) {
        String url = ServerUrls.getMainDataUrl(context);
        Scanner scanner = null;
        try {
            Object content = new URL(url).getContent();
            // "\\A" makes the scanner return the whole stream as one token
            scanner = new Scanner((InputStream) content);
            // An empty stream makes next throw, and the general catch turns that into false with
            // remoteData still null.
            String json = scanner.useDelimiter("\\A").next();

            remoteData = new JSONObject(json);
        } catch (MalformedURLException e) {
            // A malformed URL falls through to return true, but remoteData stays null, so nothing
            // is downloaded.
            e.printStackTrace();
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        try {
            // The result flag is not consulted: a null remoteData alone blocks the download, and a
            // missing LastModified key throws JSONException, which is caught and also skips it.
            if (remoteData != null && !remoteData.get("LastModified").equals(UserPrefs.getLastCheckForUpdate2(context))) {
                new DownloadMainDataTask(null)
                        .execute(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
