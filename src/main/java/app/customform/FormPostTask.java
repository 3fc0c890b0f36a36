/*
 * Fetches a form definition in the background through ApiClient.fetchBody while the loading
 * overlay is shown, then hides the overlay and passes the raw reply string to the fragment's
 * parseFormFields on the main thread.
 */
package app.customform;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvivex.dealerapp.R;

import app.net.ApiClient;

public class FormPostTask extends AsyncTask<String, Void, Object> {
  public final CustomFormFragment owner;
  public RelativeLayout loadingLayout;

  public FormPostTask(CustomFormFragment owner, TagClickListener t) {
    this.owner = owner;
  }

  @Override
  public Object doInBackground(String... args) {
    // The first argument goes to fetchBody in the same position where AttachmentUploadTask passes
    // its request URL.
    String token = args[0];
    String response = ApiClient.fetchBody(token, owner.getContext(), true);
    return response;
  }

  @Override
  public void onPostExecute(Object o) {
    String s = (String) o;
    super.onPostExecute(s);
    loadingLayout.setVisibility(View.GONE);
    owner.parseFormFields(s);
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    loadingLayout = (owner.getActivity().findViewById(R.id.CustomFormFragmentLoadingLayout));
    loadingLayout.setVisibility(RelativeLayout.VISIBLE);
  }
}
