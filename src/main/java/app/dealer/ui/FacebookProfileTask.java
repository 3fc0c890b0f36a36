/*
 * Fetches a user's profile from the dealer service on a background thread and copies the name and
 * email into the profile activity's fields. params[0] is appended to the user-info endpoint path,
 * and the response string is parsed as JSON. A parse failure leaves the result null. Back on the
 * UI thread, a null result shows an error toast. first_name and last_name are required, and a
 * missing email leaves that field empty because optString returns an empty string.
 */
package app.dealer.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.ProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.util.DealerApiClient;

public class FacebookProfileTask extends AsyncTask<String, Void, JSONObject> {
    public final ProfileActivity activity;

    public FacebookProfileTask(ProfileActivity activityInstance, ProfileTaskParams params) {
        this.activity = activityInstance;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject result = null;

        try {
            String graphApi = "https://service.example/api/Facebook/user-info/" + params[0];
            String apiResult = DealerApiClient.downloadString(graphApi);

            result = new JSONObject(apiResult);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        if (jsonObject == null) {
            Toast.makeText(activity.activityContext, activity.getString(R.string.faceBookProfileError), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // getString throws when a name key is missing, which jumps to the catch and its error
            // toast; a first name set before the throw stays in its field.
            activity.firstNameField.setText(jsonObject.getString("first_name"));
            activity.lastNameField.setText(jsonObject.getString("last_name"));
            activity.emailField.setText(jsonObject.optString("email"));
        } catch (JSONException je) {
            je.printStackTrace();
            Toast.makeText(activity.activityContext, activity.getString(R.string.faceBookProfileError), Toast.LENGTH_LONG).show();
        }
    }
}
