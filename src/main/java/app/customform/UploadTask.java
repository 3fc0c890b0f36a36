/*
 * Uploads one attachment file through the fragment once AttachmentUploadTask has obtained its
 * URLs, then submits the form when every attachment has finished. onPreExecute copies putUrl and
 * getUrl from the reply into the item before the upload reads them.
 */
package app.customform;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.accident.data.model.AttachmentUpload;

public class UploadTask extends AsyncTask<Void, Void, Integer> {
  public final CustomFormFragment owner;
  public JSONObject responseJson;
  public AttachmentUpload item;

  public UploadTask(CustomFormFragment owner, JSONObject responseJson, AttachmentUpload item) {
    this.owner = owner;
    this.responseJson = responseJson;
    this.item = item;
  }

  @Override
  public Integer doInBackground(Void... params) {
    Log.d("GET_URL", item.value);
    return owner.uploadFile(item);
  }

  @Override
  public void onPostExecute(Integer aVoid) {
    super.onPostExecute(aVoid);

    // Only a 2xx status from uploadFile counts as success; any other code shows a toast and does
    // not submit.
    if (aVoid >= 200 && aVoid < 300) {

      // onPostExecute calls run one at a time on the main thread, so only the last upload to
      // finish sees every task done and submits the form.
      boolean done = true;
      for (AttachmentUpload attachmentUpload: owner.attachments) {
        // This upload counts as finished: its status changes only after onPostExecute.
        boolean statusA = attachmentUpload.task.getStatus() == Status.FINISHED;
        boolean statusB = attachmentUpload.uploadTask == this || (attachmentUpload.uploadTask != null && attachmentUpload.uploadTask.getStatus() == Status.FINISHED);
        if (!(statusA && statusB)) {
          done = false;
        }
      }

      if (done) {
        owner.submitForm();
      }
    } else {
      Toast.makeText(owner.getContext(), "Upload has failed. Please check connection and try again.", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    try {
      item.uploadUrl = responseJson.getString("putUrl");
      item.value = responseJson.getString("getUrl");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
