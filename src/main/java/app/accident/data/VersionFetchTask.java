package app.accident.data;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import app.net.UserPrefs;

import app.net.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task that pulls in data from the version object
 */
public class VersionFetchTask extends AsyncTask<Boolean, String, Boolean> {

    public JSONObject versionJson;
    public Context context;

    public VersionFetchTask(NotNowClickListener listener) {
        // Register the application context
        context = UpdateDialogs.appContext;
    }

    @Override
    public Boolean doInBackground(Boolean[] params) {
        // Version file URL
        String siteUrl = ServerUrls.getMainDataUrl(context);

        // Create the versions object and check for a working response
        try {
            // Get the version JSON object
            URL url = new URL(siteUrl);
            try (InputStream res = (InputStream) url.getContent();
                 Scanner scanner = new Scanner(res)) {
                // The "\\A" delimiter makes next() return the whole stream as one token.
                String response = scanner.useDelimiter("\\A").next();
                versionJson = new JSONObject(response);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (result == null || !result || versionJson == null) {
            // Hide the loading view
            if (UpdateDialogs.getLoadingView() != null) {
                UpdateDialogs.getLoadingView().setVisibility(View.GONE);
            }
            return;
        }
        try {
            // Any LastModified value that differs from the stored one offers the restart dialog.
            if (!versionJson.get("LastModified").equals(UserPrefs.getLastCheckForUpdate2(UpdateDialogs.appContext))) {
                // The fetched last modified value does not match the stored one
                // Show update app dialog
                UpdateDialogs.showUpdateDialog();
            }
            else {
                // Otherwise show no update found dialog
                if (UpdateDialogs.isUpdateRequired()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDialogs.appContext);
                    builder.setTitle("No Update Found");
                    builder.setMessage("There were no new updates found.")
                            .setNeutralButton("OK", new OkClickListener());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }

            // Hide the loading view
            if (UpdateDialogs.getLoadingView() != null) {
                UpdateDialogs.getLoadingView().setVisibility(View.GONE);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
