/*
 * Fetches a URL's response body as text, returning an empty string on any handled failure. When
 * cachedToken is true, it adds an Authorization header from a stored token, read through a
 * settings object that is created on first use and then reused. The connection and reader are
 * static fields, so each call replaces the ones from the previous call, and the finally block
 * releases them.
 */
package app.net;

import android.content.Context;
import android.util.Log;

import app.storage.SettingDao;
import app.data.model.AuthToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApiClient {
    public static HttpURLConnection connection;
    public static SettingDao tokenProvider;
    public static BufferedReader reader;

    public static String fetchBody(String serverUrl, Context ctx, boolean cachedToken) {
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            try {
                if (tokenProvider == null) {
                    tokenProvider = new SettingDao(ctx);
                }
                if (cachedToken) {
                    AuthToken authToken = tokenProvider.getSetting();
                    String tokenStr = null;
                    if (authToken != null) {
                        // The header value is the scheme and the credentials joined by one space;
                        // for example, scheme Bearer and credentials abc give Bearer abc. A null
                        // token sends no header.
                        tokenStr = authToken.scheme + " " + authToken.credentials;
                    }
                    if (tokenStr != null) {
                        connection.setRequestProperty("Authorization", tokenStr);
                    }
                }
            } catch (Exception e3) {
                // Any failure while reading the token ends the call before connect, and the
                // finally block still disconnects.
                return "";
            }
            connection.connect();
            // An error status makes HttpURLConnection throw here, so the IOException branch
            // returns an empty string.
            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    // Every line, the last included, gets a newline appended, so lines a and b
                    // come back as a, newline, b, newline.
                    buffer.append(line).append("\n");
                    Log.d("Response: ", "> " + line);
                } else {
                    return buffer.toString();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e2) {
            e2.printStackTrace();
            return "";
        } finally {
            HttpURLConnection httpURLConnection = connection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException error) {
                error.printStackTrace();
            }
        }
    }
}
