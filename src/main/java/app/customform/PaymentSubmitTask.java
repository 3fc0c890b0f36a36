/*
 * Sends a JSON request for a payment in the background and handles the reply on the main thread.
 * onPreExecute shows the loading overlay. doInBackground sends the body with the stored
 * authorization and returns the reply text, error bodies included. onPostExecute hides the overlay
 * and shows a toast when there is no reply or it is not JSON. It shows an alert for validation or
 * conflict errors; otherwise it builds a confirmation payload, sets screen type 14 and goes back.
 */
package app.customform;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.data.model.AuthToken;
import app.net.helper.ActivityHelper;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSubmitTask extends AsyncTask {
    public final CustomScreenFragment fragment;
    public RelativeLayout loadingLayout;

    public PaymentSubmitTask(CustomScreenFragment fragment, CustomScreenFragment caller) {
        this.fragment = fragment;
    }

    // Arguments are the JSON body, the HTTP method and the address; returns the response text.
    @Override
    public Object doInBackground(Object[] params) {
        // The cast needs the caller to pass a real String array with at least three entries, as in
        // execute(new String[]{body, method, url}); separate arguments to a raw execute would
        // arrive as an Object array.
        String[] args = (String[]) params;
        HttpURLConnection connection = null;
        try {
            String body = args[0];
            String method = args[1];
            String url = args[2];
            AuthToken token = CustomScreenFragment.getProfileManager(this.fragment).getSetting();
            // With no stored token the Authorization value is null; otherwise the scheme and
            // credentials are joined by a single space.
            String authorization = token != null ? token.scheme + " " + token.credentials : null;
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Output must be enabled before getOutputStream is called, because a body is written
            // for every request.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Authorization", authorization);
            connection.setRequestProperty("Content-Type", "application/json");
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            // The body is sent as UTF-8 bytes.
            output.write(body.getBytes(StandardCharsets.UTF_8));
            output.flush();
            output.close();
            // response stays null when no stream was available; fallback is set only when reading
            // throws.
            StringBuilder response = null;
            String fallback = null;
            try {
                InputStream input;
                // Any status outside 2xx reads the error stream, so error bodies such as
                // validation messages still come back as text.
                if (connection.getResponseCode() / 100 == 2) {
                    input = connection.getInputStream();
                } else {
                    input = connection.getErrorStream();
                }
                if (input != null) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
                        response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                            // Each line gets the platform separator appended, so non-empty text
                            // always ends with one.
                            response.append(System.lineSeparator());
                        }
                    }
                }
            } catch (IOException e) {
                System.out.println("Error: " + e.getMessage());
                fallback = "401";
            }
            // Text read before an IOException wins over the fallback "401". With no stream and no
            // exception both are null, and null is returned, which onPostExecute treats like a
            // failed connection.
            return response != null ? response.toString() : fallback;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnect runs on every path, including the returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onPreExecute() {
        this.loadingLayout = (RelativeLayout) this.fragment.getActivity().findViewById(R.id.CustomFormFragmentLoadingLayout);
        this.loadingLayout.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Object result) {
        String messageStr = "";
        String paymentResult = (String) result;
        this.loadingLayout.setVisibility(View.GONE);
        if (paymentResult == null || paymentResult.isEmpty()) {
            this.loadingLayout.setVisibility(View.GONE);
            Toast.makeText(this.fragment.getActivity(), "Something went wrong! Please check your connection and try again.", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Every reply, success or error, must be a JSON object with a message string.
                // Otherwise the catch below shows a toast and returns early, skipping
                // super.onPostExecute.
                messageStr = new JSONObject(paymentResult).getString("message");
            } catch (JSONException e) {
                this.loadingLayout.setVisibility(View.GONE);
                Toast.makeText(this.fragment.getActivity(), "Something went wrong: " + e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // The error kind comes from a plain substring search of the whole reply, so these
            // words anywhere in it, even inside the message, select this branch. ValidationError
            // wins when both appear.
            if (paymentResult.contains("ValidationError") || paymentResult.contains("ConflictError")) {
                this.loadingLayout.setVisibility(View.GONE);
                String title = "Information";
                if (paymentResult.contains("ValidationError")) {
                    title = "Validation Error";
                } else if (paymentResult.contains("ConflictError")) {
                    title = "Conflict Error";
                }
                ActivityHelper.showAlert(this.fragment.getActivity(), title, messageStr);
            } else {
                // The static screen type is set before going back, so it is in place when the
                // activity handles the return.
                CustomScreenActivity.screenType = 14;
                this.fragment.buildMessagePayload("my-account-payment-confirmed", "Payment Confirmed", messageStr, "Sucess");
                this.fragment.getActivity().onBackPressed();
            }
        }
        // Reached on the no-reply, alert and confirmation paths; messageStr is empty when there
        // was no reply.
        super.onPostExecute(messageStr);
    }
}
