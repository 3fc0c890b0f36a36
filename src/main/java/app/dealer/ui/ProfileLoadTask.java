/*
 * Background task for the profile screen that registers the device through DealerApiClient and
 * keeps the returned string in result.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;

import app.data.util.DealerApiClient;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfileLoadTask extends AsyncTask<Void, Void, Void> {

  public final ProfileActivity activity;

  public String result;
  public Context context;

  public ProfileLoadTask(ProfileActivity activity, ProfileTaskParams params) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(Void... arg0) {
    this.result = DealerApiClient.registerDevice(this.context);
    return null;
  }

  @Override
  protected void onPreExecute() {
    // The context is copied on the UI thread before doInBackground runs, since the worker thread
    // reads it.
    this.context = this.activity.activityContext;
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
  }

}
