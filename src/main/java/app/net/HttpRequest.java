/*
 * Wraps one HTTP exchange in a fixed order. The constructor parses the URL, and open sets the
 * method and headers and, for most methods, takes the request body stream. writeForm then sends
 * form fields, and one of isSuccess, readResponse or readErrorMessage reads the outcome and
 * disconnects. The writers and readers use the connection and requestBody that open sets, so open
 * must run first, and each opened request supports one read.
 */
package app.net;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

/**
 * Lightweight HTTP client. Wraps {@link HttpURLConnection} so callers can
 * express POST/DELETE/HEAD/none without writing the boilerplate.
 */
public class HttpRequest {
    public HttpURLConnection connection;
    public OutputStream requestBody;
    public URL url;
    /**
     * Sent by open() as the Authorization header, when not null.
     */
    public String authorization;

    public HttpRequest(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    /**
     * requestBody stays null after a DELETE or HEAD open, hence the null check.
     */
    public final void disconnect() throws IOException {
        this.connection.disconnect();
        if (this.requestBody != null) {
            this.requestBody.close();
        }
    }

    public HttpRequest post() throws IOException {
        open("POST", false);
        return this;
    }

    /**
     * Only status 200 counts, so 201 or 204 return false; the connection is closed before the
     * result is returned.
     */
    public boolean isSuccess() throws IOException {
        boolean result = this.connection.getResponseCode() == 200;
        disconnect();
        return result;
    }

    public String readResponse() throws IOException {
        // Asking for the status first makes the request complete before the body is read; an error
        // status makes getInputStream throw, and the IOException reaches the caller.
        this.connection.getResponseCode();
        BufferedReader reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
        String result = "";
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            result = StringUtils.concat(result, line);
        }
        disconnect();
        return result;
    }

    public String readErrorMessage() throws IOException {
        String result = "OK";
        if (this.connection.getResponseCode() != 200) {
            InputStream errorStream = this.connection.getErrorStream();
            if (errorStream == null) {
                // getErrorStream can be null when the server sent no error body, so an empty
                // stream is read instead, giving an empty result.
                errorStream = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
            reader.close();
            try {
                // Lines are joined with no separator. A body of {"message":"Bad token"} yields Bad
                // token, while a non-JSON body, or one without a message field, is returned as raw
                // text.
                result = new JSONObject(buffer.toString()).getString("message");
            } catch (JSONException e) {
                result = buffer.toString();
            }
        }
        disconnect();
        return result;
    }

    public final void open(String requestMethod, boolean useJson) throws IOException {
        this.connection = (HttpURLConnection) this.url.openConnection();
        if (!requestMethod.equals("none")) {
            this.connection.setRequestMethod(requestMethod);
        }
        if (requestMethod.equals("POST") && useJson) {
            this.connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        }
        // Headers must be set before this point, because getOutputStream below opens the
        // connection, and request properties can't change after that.
        if (this.authorization != null) {
            this.connection.setRequestProperty("Authorization", this.authorization);
        }
        if (!requestMethod.equals("DELETE") && !requestMethod.equals("HEAD")) {
            this.connection.setDoOutput(true);
            this.connection.setDoInput(true);
            this.requestBody = this.connection.getOutputStream();
        }
    }

    public HttpRequest writeForm(HashMap<String, String> inputs) throws IOException {
        String formData = "";
        String separator = "";
        for (Map.Entry<String, String> entry : inputs.entrySet()) {
            formData = StringUtils.newBuilder(formData, separator).append((String) entry.getKey()).append("=").append((String) entry.getValue()).toString();
            // The separator is empty for the first entry and & after it, so {a=1, b=2} gives
            // a=1&b=2, in the HashMap's iteration order.
            if (separator.isEmpty()) {
                separator = "&";
            }
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.requestBody, "UTF-8"));
        writer.write(formData);
        // Closing the writer flushes the form and also closes requestBody.
        writer.close();
        return this;
    }
}
