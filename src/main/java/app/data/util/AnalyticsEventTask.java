/*
 * Posts one analytics event to the cloud service's event-entries endpoint on a background thread
 * and logs whether the server accepted it. The caller passes the request body as the single
 * execute argument. The request is authorized from the settings store in AnalyticsTracker's shared
 * static dbHelper, which this task creates on first use. Each caught failure returns 401, so
 * onPostExecute only tells 2xx apart from everything else.
 */
package app.data.util;

import android.content.Context;
import android.os.AsyncTask;

import com.valvivex.dealerapp.R;

import app.data.model.AuthToken;
import app.storage.SettingDao;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AnalyticsEventTask extends AsyncTask<String, String, Integer> {

    public Context context;

    /**
     * The tracker argument is not stored; only the context is kept, for the URL resource and the
     * settings store.
     */
    public AnalyticsEventTask(AnalyticsTracker onlineReviewLoaderPerform, Context context) {
        this.context = context;
    }

    @Override
    public Integer doInBackground(String... params) {
        HttpURLConnection conn = null;
        try{
            URL url = new URL(context.getString(R.string.mLinkCloud) + "/api/v1/analytics/event-entries");
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");

            try {
                if(AnalyticsTracker.dbHelper == null) {
                    AnalyticsTracker.dbHelper = new SettingDao(context);
                }
                AuthToken auth = AnalyticsTracker.dbHelper.getSetting();

                // Without a stored token the body is never written, and 401 is returned as if the
                // server had refused it.
                if (auth == null) {
                    return 401;
                }
                conn.setRequestProperty("Authorization",
                        auth.scheme + " " + auth.credentials);

                String authParams = params[0];
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(authParams.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            } catch(Exception e) {
                System.out.println("Error: " + e.getMessage());
                return 401;
            }

            int responseCode=conn.getResponseCode();
            return responseCode;

        } catch(IOException exception){
            return 401;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        // Any 2xx counts as success, e.g. 201 or 204; a 401 from the failure paths above, or a
        // 500, prints the failure line.
        if (result >= 200 && result < 300)
            System.out.println("Analysis successfully submitted");
        else
            System.out.println("Unable to submit review");

        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
