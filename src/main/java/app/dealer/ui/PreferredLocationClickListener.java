/*
 * List click handler for choosing a preferred location. It stores the picked location's id, then
 * starts LocationUpdateTask, which sends the customer data and closes the screen.
 */
package app.dealer.ui;

import android.view.View;
import android.widget.AdapterView;

import app.data.model.AboutUsContent;
import app.net.UserPrefs;

import com.valvivex.dealerapp.pro.ui.PreferredLocationSelectorActivity;

public class PreferredLocationClickListener implements AdapterView.OnItemClickListener {

  public final PreferredLocationSelectorActivity activity;

  public PreferredLocationClickListener(PreferredLocationSelectorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The id string must parse as an int; otherwise NumberFormatException is thrown before
    // anything is saved.
    UserPrefs.saveInt(this.activity.context, "prefferedLocation", Integer.parseInt(((AboutUsContent) this.activity.locations.get(position)).id));
    new LocationUpdateTask(this.activity, null).execute();
  }

}
