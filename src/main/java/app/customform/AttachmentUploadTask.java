/*
 * Requests a signed upload URL for one attachment in the background, then passes the parsed JSON
 * reply to a new UploadTask. The started UploadTask is stored in the item so later completion
 * checks can find it. A reply that cannot be parsed ends the chain with a toast instead.
 */
package app.customform;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ServerUrls;
import app.net.ApiClient;
import app.accident.data.model.AttachmentUpload;

public class AttachmentUploadTask extends AsyncTask<Void, Void, Void> {
  public final CustomFormFragment owner;
  public JSONObject responseJson;
  public AttachmentUpload item;

  public AttachmentUploadTask(CustomFormFragment owner, AttachmentUpload item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public Void doInBackground(Void... params) {
    try {
      String getUrl = "";
      // Only these two attachment types pick a file extension and a MIME type; any other type
      // leaves the URL empty.
      if (item.type.equals("image_attachment")) {
        getUrl = ServerUrls.getSignedUploadUrl(owner.getContext(), item.fileName + ".jpg", "image/jpeg");
      } else if (item.type.equals("video_attachment")) {
        getUrl = ServerUrls.getSignedUploadUrl(owner.getContext(), item.fileName + ".mp4", "video/mp4");
      }

      String s = ApiClient.fetchBody(getUrl, owner.getContext(), true);
      responseJson = new JSONObject(s);
      Log.d("GET_URL", responseJson.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    if (responseJson == null) {
      Toast.makeText(owner.getContext(), "Upload has failed. Please check connection and try again.", Toast.LENGTH_LONG).show();
      return;
    }
    item.uploadTask = new UploadTask(owner, responseJson, item).execute();
  }
}
