/*
 * Sends one HTTP request for a custom screen and turns the result into navigation by writing the
 * static screenType and staticScreenName shared with CustomScreenActivity. The arguments are the
 * body, the method, the link and an optional flag that turns the call into a PDF download into the
 * cache directory. doInBackground returns the HTTP code or a local code: 100 or 600 for the
 * download, 401 for auth or stream failures, and null for I/O errors. onPostExecute then opens the
 * PDF, goes back with a new screen type, or shows a toast.
 */
package app.customform;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.CustomScreenActivity;

import app.data.model.AuthToken;
import app.net.helper.ActivityHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class FormRequestTask extends AsyncTask<String, Void, Object> {
    public final CustomScreenFragment owner;
    /**
     * Set only by the two-argument constructor; onPostExecute opens the downloaded PDF through
     * this fragment on code 100.
     */
    public CustomScreenFragment attachmentOwner;
    public RelativeLayout loadingLayout;

    public FormRequestTask(CustomScreenFragment owner) {
        this.owner = owner;
    }

    public FormRequestTask(CustomScreenFragment owner, CustomScreenFragment attachmentOwner) {
        this.owner = owner;
        this.attachmentOwner = attachmentOwner;
    }

    @Override
    public Object doInBackground(String... args) {
        String[] arguments = args;
        HttpURLConnection conn = null;
        try {
            String data = arguments[0];
            String method = arguments[1];
            String link = arguments[2];
            AuthToken tokenObj;
            String token;
            boolean isCachedFile = false;

            // The stored setting becomes an Authorization value made of the scheme, a space, and
            // the credentials.
            tokenObj = CustomScreenFragment.getProfileManager(owner).getSetting();
            if (tokenObj == null) {
                token = null;
            } else {
                token = tokenObj.scheme + " " + tokenObj.credentials;
                // The fourth argument is read only when a token exists; if it is absent, the index
                // error is caught and the request stays a normal JSON call.
                try {
                    isCachedFile = Boolean.parseBoolean(arguments[3]);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }

            URL url = new URL(link);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (isCachedFile) {
              // 100 and 600 are local codes for a finished and a failed PDF download
              if (token != null) {
                conn.setRequestProperty("Authorization", token);
                // Files go to a cache subfolder of the app cache directory, which is created on
                // first use.
                String filesPath = owner.getActivity().getCacheDir() + "/cache";
                File cacheDir = new File(filesPath);
                if (!cacheDir.exists()) {
                  cacheDir.mkdirs();
                }
                if (conn.getResponseCode() == 200) {
                  if (conn.getInputStream() != null) {
                    String contentType = conn.getContentType();
                    // The content type is compared in lowercase by prefix, so application/pdf
                    // still matches when parameters follow it.
                    if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/pdf")) {
                      // Each download overwrites the same file.pdf, and the stream is read in 1 MB
                      // chunks until read returns zero or less.
                      try (FileOutputStream fileOutputStream = new FileOutputStream(filesPath + "/file.pdf")) {
                        byte[] buffer = new byte[1024 * 1024];
                        int bufferLength;
                        while ((bufferLength = conn.getInputStream().read(buffer)) > 0) {
                          fileOutputStream.write(buffer, 0, bufferLength);
                        }
                      }
                    } else {
                      return 600;
                    }
                  }
                  owner.tempFile = new File(filesPath + "/file.pdf");
                  return 100;
                } else {
                  return 600;
                }
              } else {
                return 401;
              }
            } else {
              conn.setRequestProperty("Content-Type", "application/json");
            }

            // The string form of a URLConnection contains its URL, so this matches any link
            // containing my-accounts. Such links get the token header, and only payment links send
            // the body.
            if (url.openConnection().toString().contains("my-accounts")) {
              try {
                conn.setRequestProperty("Authorization", token);
                if (link.contains("payments")) {
                  conn.setDoOutput(true);
                  conn.setDoInput(true);
                  DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                  wr.write(data.getBytes("UTF-8"));
                  wr.flush();
                  wr.close();
                }
              } catch (Exception ex) {
                // Any failure while attaching the header or writing the body is reported as 401.
                return 401;
              }
            } else {
              // The stored session goes with every request; a GET (the profile) sends no body.
              if (token != null) {
                conn.setRequestProperty("Authorization", token);
              }
              // For example, a POST or PUT writes arguments[0] as UTF-8 JSON, while a GET opens no
              // output stream.
              if (!method.equals("GET")) {
              conn.setDoOutput(true);
              conn.setDoInput(true);
              DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
              wr.write(data.getBytes("UTF-8"));
              wr.flush();
              wr.close();
              }
            }

            StringBuilder result = null;
            try {
                // getInputStream throws for error status codes, so a 4xx or 5xx reply lands in the
                // catch and is reported as 401 rather than as its real code.
                if (conn.getInputStream() != null) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                      result = new StringBuilder();
                      String line;
                      while ((line = reader.readLine()) != null) {
                        // Every line, the last one included, ends with the line separator, which
                        // the marker rewrite below depends on.
                        result.append(line)
                        .append(System.lineSeparator());
                      }
                    }
                }
            } catch (IOException ex) {
                System.out.println("Error: " + ex.getMessage());
                return 401;
            }
            String resultString = result.toString();

            if (resultString != null) {
                // For custom-screen replies that show an auth code or a failed sign-in, every
                // newline becomes the literal text REPLACE. The text ]}REPLACE is then replaced by
                // the content ActivityHelper builds, so a reply ending in ]} plus a newline gets
                // that content in place of its ending.
                if (resultString.contains("custom-screen")) {
                    String bundlePath = owner.getActivity().getString(R.string.bundle_id);
                    String link2 = owner.getActivity().getString(R.string.mLinkCloud);
                    if (resultString.contains("Auth Code") && !resultString.contains("Create an Account")) {
                        resultString = resultString.replace("\n", "REPLACE").replace("]}REPLACE", ActivityHelper.buildAuthCodeExtras(link2, bundlePath));
                    } else if (resultString.contains("Sign In") && resultString.contains("Your phone was not found. Please try again.")) {
                        resultString = resultString.replace("\n", "REPLACE").replace("]}REPLACE", ActivityHelper.buildSignInExtras(link2));
                    }
                }
            }


            // A payment reply selects screen type 14 and a message payload chosen by whether the
            // reply contains ConflictError; any other reply becomes the next screen's content in
            // staticScreenName.
            if (link.contains("integrations/dealer-socket/my-accounts") && link.contains("payments")) {
                CustomScreenActivity.screenType = 14;
                if (resultString.contains("ConflictError")) {
                    owner.buildMessagePayload("my-account-payment-confirmed", "Payment Error", "Unprocessed Payment", "Error");
                } else {
                    owner.buildMessagePayload("my-account-payment-confirmed", "Payment Confirmed", "Payment Processed", "Sucess");
                }
            } else {
                CustomScreenActivity.staticScreenName = resultString;
            }

            // A 201 reply whose screen text mentions credentials triggers a profile reload from
            // this background thread.
            if (conn.getResponseCode() == 201 && CustomScreenActivity.staticScreenName.contains("credentials")) {
                owner.loadProfile();
            }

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
        loadingLayout.setVisibility(View.GONE);
        // Code 100 is below 300, so the PDF case is checked inside the success branch; 401, other
        // codes of 300 and above, and null all fall to the last branch.
        if (res != null && res < 300) {
            if (res == 100) {
                loadingLayout.setVisibility(RelativeLayout.GONE);
                File file = attachmentOwner.tempFile;
                if (file != null && file.isFile()) {
                    Uri dataUri;
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                        String authority = "com.valvivex.dealerapp.provider";
                        dataUri = FileProvider.getUriForFile(attachmentOwner.getActivity(), authority, attachmentOwner.tempFile);
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(dataUri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        // Older versions pass the file URI with an explicit PDF type inside a
                        // chooser, started as a new task.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        intent = Intent.createChooser(intent, "Open File");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    attachmentOwner.startActivity(intent, null);
                }
            } else if (CustomScreenFragment.isShowTitle(owner)) {
            if (CustomScreenActivity.staticScreenName != null && (CustomScreenActivity.staticScreenName.contains("Payment Error") || CustomScreenActivity.staticScreenName.contains("Payment Confirmed"))) {
                CustomScreenActivity.screenType = 14;
            } else if (CustomScreenActivity.staticScreenName != null && CustomScreenActivity.staticScreenName.contains("title")) {
                CustomScreenActivity.screenType = 3;
            } else {
                    CustomScreenActivity.staticScreenName = null;
                    CustomScreenActivity.screenType = 5;
                }
                owner.getActivity().onBackPressed();
            } else {
                // Without a title, new screen text opens as type 10; with no screen text, the form
                // counts as sent and stays open.
                if (CustomScreenActivity.staticScreenName != null) {
                    CustomScreenActivity.screenType = 10;
                    owner.getActivity().onBackPressed();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(owner.getActivity(), "Form sent!", Toast.LENGTH_LONG).show();
                }
            }

        } else if (res != null && res == 600) {
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(owner.getActivity(), "Something went wrong! Please check your connection and try again.", Toast.LENGTH_LONG).show();
        } else {
            if (CustomScreenFragment.isShowTitle(owner)) {
                owner.getActivity().setResult(4);
            }
            Toast.makeText(owner.getActivity(), "Something went wrong! Please check your connection and try again.", Toast.LENGTH_LONG).show();
            owner.getActivity().onBackPressed();

        }
        super.onPostExecute(res);
    }

    @Override
    public void onPreExecute() {
        // The overlay must be set here, before onPostExecute hides it.
        loadingLayout = owner.getActivity().findViewById(R.id.CustomFormFragmentLoadingLayout);
        loadingLayout.setVisibility(RelativeLayout.VISIBLE);
        super.onPreExecute();
    }
}
