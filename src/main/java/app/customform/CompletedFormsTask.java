/*
 * Posts a JSON payload of completed form data over HttpURLConnection while a loading overlay
 * covers the form, then passes the reply to the fragment. onPreExecute must run first because it
 * finds the overlay that onPostExecute hides. The target is the fragment's extraText when set,
 * otherwise the completed-forms path under the app-center link resource. Any 2xx code counts as
 * success; any other code or a network error shows a retry toast.
 */
package app.customform;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvivex.dealerapp.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CompletedFormsTask extends AsyncTask<String, Void, Object> {
    public final CustomFormFragment owner;
    public String responseBody;
    public RelativeLayout loadingLayout;

    public CompletedFormsTask(CustomFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground(String... args) {
        String[] arguments = args;
        HttpURLConnection conn = null;
        try {
            String data = arguments[0];

            String formNameOrUrl = owner.extraText;
            String endpoint = formNameOrUrl;
            if (formNameOrUrl == null) {
                String appCenterLink = owner.getActivity().getString(R.string.mLinkAppCenter);
                endpoint = appCenterLink + "/api/custom-forms/completed-forms";
            }

            URL url = new URL(endpoint);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Accept","application/json");

            conn.setDoOutput(true);
            conn.setDoInput(true);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data.getBytes("UTF-8"));
            dos.flush();
            dos.close();

            // The body is read only on exactly 200, so another 2xx code reaches onFormSent with
            // responseBody still null.
            if (conn.getResponseCode() == 200) {
                // Lines are joined without separators and decoded with the platform default
                // charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()) );
                StringBuffer sb = new StringBuffer();
                String line;
                while(( line = br.readLine()) != null ) {
                    sb.append( line );
                }
                br.close();
                responseBody = sb.toString();
            }


            // The code is returned as an Integer; an IOException returns null instead, and the
            // finally block disconnects in both cases.
            return conn.getResponseCode();

        } catch (IOException e) {
            e.printStackTrace();
            return null;

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(Object o) {
        Integer res = (Integer) o;
        if (res != null && res >= 200 && res < 300) {
            loadingLayout.setVisibility(View.GONE);
            owner.onFormSent(responseBody);

        } else {
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(owner.getActivity(), "Something went wrong! Please check your connection and try again.", Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(res);
    }

    @Override
    public void onPreExecute() {
        // The overlay is looked up in the activity layout, not in the fragment's own view.
        loadingLayout = owner.getActivity().findViewById(R.id.CustomFormFragmentLoadingLayout);
        loadingLayout.setVisibility(RelativeLayout.VISIBLE);
        super.onPreExecute();
    }
}
