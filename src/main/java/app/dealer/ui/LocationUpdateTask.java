/*
 * Background task run after the user picks a preferred location. It shows the activity's progress
 * layout, sends the customer data through DealerApiClient.createNewCustomer off the UI thread, and
 * finishes the activity when done.
 */
package app.dealer.ui;

import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.pro.ui.PreferredLocationSelectorActivity;

import app.data.util.DealerApiClient;

public class LocationUpdateTask extends AsyncTask<Void, Void, Void> {

  public final PreferredLocationSelectorActivity activity;

  public LocationUpdateTask(PreferredLocationSelectorActivity activity, PreferredLocationClickListener listener) {
    this.activity = activity;
  }

  protected Void doInBackground(Void... params) {
    Thread.currentThread().setName("PreferredLocation-updateCustomerData (AsyncTask)");
    DealerApiClient.createNewCustomer(this.activity.context);
    return null;
  }

  protected void onPreExecute() {
    this.activity.progressLayout.setVisibility(View.VISIBLE);
    super.onPreExecute();
  }

  /**
   * The context is cast to AppCompatActivity, so it must be an activity and not the application
   * context.
   */
  protected void onPostExecute(Void aVoid) {
    ((AppCompatActivity) this.activity.context).finish();
    super.onPostExecute(aVoid);
  }

}
