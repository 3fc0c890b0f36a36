/*
 * Background task for the hours screen. doInBackground names the worker thread and has the
 * activity save its background image to a file. Then onPostExecute, on the UI thread, has the
 * activity show that background.
 */
package app.dealer.ui;

import android.os.AsyncTask;

import com.valvivex.dealerapp.pro.ui.HoursActivity;

public class HoursImageDownloadTask extends AsyncTask<Void, Void, Void> {

  public final HoursActivity activity;

  public HoursImageDownloadTask(HoursActivity activity, HoursActivityAccess access) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(Void... params) {
    Thread.currentThread().setName("HoursActivity - DownloadDeptImage (AsyncTask)");
    HoursActivity.callSaveBackgroundToFile(this.activity);
    return null;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(Void result) {
    HoursActivity.callShowBackground(this.activity);
    super.onPostExecute(result);
  }

}
