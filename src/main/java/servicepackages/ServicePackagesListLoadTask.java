/*
 * Downloads the service packages for the list activity's vehicle off the main thread, then shows
 * the list, or a no-items panel when nothing came back. onPreExecute runs on the UI thread, finds
 * the progress and no-items panels and shows only the spinner. doInBackground fetches the JSON
 * text through the activity. onPostExecute parses that text into the activity's list and swaps the
 * panels. The panels are looked up in onPreExecute, so the task must be started with execute
 * rather than by calling its methods directly.
 */
package servicepackages;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import app.net.AppConfig;
import app.net.util.AppSettings;
import app.net.ServerUrls;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesListActivity;

import java.util.ArrayList;

public class ServicePackagesListLoadTask extends AsyncTask {

    public final ServicePackagesListActivity activity;
    /**
     * Copied from the activity at construction and used when parsing.
     */
    public Context context;

    public RelativeLayout progressLayout;
    public RelativeLayout noItemsLayout;

    public ServicePackagesListLoadTask(ServicePackagesListActivity activity, ServicePackageItemClickListener servicePackageItemClickListener) {
        this.activity = activity;
        this.context = activity.context;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The URL is built from the account id saved in settings and the vehicle's year, make and
        // model.
        return activity.downloadJson(ServerUrls.getServicePackagesUrl(activity.context, AppSettings.getInstance(activity.context).accountId, activity.vehicle.getYear(), activity.vehicle.getYear(), activity.vehicle.getMake(), activity.vehicle.getModel()));
    }

    @Override
    public void onPostExecute(Object result) {

        // Reset first so that an empty response still leaves an empty list on the activity.
        activity.servicePackages = new ArrayList();

        // For an empty response, parsing and updateList are both skipped, so the no-items panel
        // shows.
        if (((String) result).length() > 0) {
            activity.servicePackages = AppConfig.parseServicePackages(context, (String) result);
            activity.updateList();
        }

        // Null is checked because the parser's result replaces the empty list; a null or empty
        // list hides the list view and shows the no-items panel.
        if (activity.servicePackages == null || activity.servicePackages.size() <= 0) {
            progressLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.GONE);
            noItemsLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            noItemsLayout.setVisibility(View.GONE);
        }

        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        progressLayout = (RelativeLayout) activity.findViewById(R.id.ServicePackagesListActivityProgressBarLayout);
        progressLayout.setVisibility(View.VISIBLE);
        noItemsLayout = (RelativeLayout) activity.findViewById(R.id.ServicePackagesListActivityNoItemsLayout);
        noItemsLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.GONE);
        super.onPreExecute();
    }
}
