/*
 * Downloads the staff directory for the current content id into a private app file while a loading
 * layout covers the tabs screen. The URL depends on whether a customer id is stored. When the
 * download finishes, it asks the user to add a staff member if AppConfig finds any staff entries,
 * and otherwise opens the add-vehicle dialog. The loading layout is looked up in onPreExecute and
 * hidden in onPostExecute, so the task must be started with execute for that field to be set.
 */
package app.dealer.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import app.net.AppConfig;
import app.net.ServerUrls;
import app.net.UserPrefs;
import app.net.util.AppSettings;

public class TabsDownloadTask extends AsyncTask<Void, Void, Void>{
	public final ActionBarTabs tabs;
	public RelativeLayout loadingLayout;

	public TabsDownloadTask(ActionBarTabs tabs, BeaconMonitorStarter beaconMonitor) {
		this.tabs = tabs;
	}
	@Override
	public Void doInBackground(Void... params) {
		try {
			URL mainUrl;

			// Without a stored customer id the generic URL is used
			if (UserPrefs.getCustomerIdOr(tabs.context, "null").equalsIgnoreCase("null")) {		
				mainUrl = new URL(ServerUrls.getStaffDirectoryUrl(this.tabs.context, AppSettings.getInstance(this.tabs.context).contentId));
			} else {
				mainUrl = new URL(ServerUrls.getCustomerStaffDirectoryUrl(this.tabs.context, AppSettings.getInstance(this.tabs.context).contentId, UserPrefs.getCustomerId(this.tabs.context)));
			}

			// try-with-resources closes both streams even if a read or write fails; openFileOutput
			// with MODE_PRIVATE replaces any earlier file of that name.
			try (final BufferedInputStream in = new BufferedInputStream(mainUrl.openStream());
					final FileOutputStream fout = this.tabs.context.openFileOutput(ServerUrls.staffDirectoryFileName(AppSettings.getInstance(this.tabs.context).contentId), Context.MODE_PRIVATE)) {

				final byte data[] = new byte[1024];
				int count;

				// Copies in chunks of up to 1024 bytes. read may return fewer bytes and returns -1
				// at the end of the stream, so only count bytes are written each pass.
				while ((count = in.read(data, 0, 1024)) != -1) {
					fout.write(data, 0, count);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}
	@Override
	public void onPostExecute(Void result) {
		if (AppConfig.getStaffEntries(this.tabs.context).size() > 0) {
			final androidx.appcompat.app.AlertDialog.Builder staffAlertDialog = new androidx.appcompat.app.AlertDialog.Builder(this.tabs.context);
			staffAlertDialog.setTitle("Add a Staff Member");
			staffAlertDialog.setMessage("Add a staff member to your team. Adding a team member gives you a personalized customer service experience.");
			staffAlertDialog.setPositiveButton("OK", new StaffTutorialDialogListener(this.tabs));
			staffAlertDialog.setNegativeButton("Not Now", new TabsDialogOkListener(this.tabs));
			staffAlertDialog.create().show();
		} else {
			ActionBarTabs.openAddVehicleDialog(this.tabs);
		}
		this.loadingLayout.setVisibility(View.GONE);

		super.onPostExecute(result);
	}
	@Override
	public void onPreExecute() {
		this.loadingLayout = (RelativeLayout) this.tabs.findViewById(R.id.ActionBarTabsLoadingLayout);

		this.loadingLayout.setVisibility(View.VISIBLE);

		super.onPreExecute();
	}
}
