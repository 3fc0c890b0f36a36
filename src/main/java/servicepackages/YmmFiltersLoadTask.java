/*
 * Loads the year/make/model filter data for the vehicle picker off the main thread, showing a
 * spinner in place of the list until the load finishes. The filter URL joins a base address from
 * string resources, /api/packages/, the saved account id and /filters. A non-empty response is
 * stored on the activity as filtersJson before the activity is asked to show the filters.
 */
package servicepackages;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import app.net.util.AppSettings;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.servicepackages.ServicePackagesYMMActivity;

public class YmmFiltersLoadTask extends AsyncTask {

    public final ServicePackagesYMMActivity activity;
    public RelativeLayout progressLayout;

    public YmmFiltersLoadTask(ServicePackagesYMMActivity servicePackagesYMMActivity, YmmSelectionClickListener ymmSelectionClickListener) {
        activity = servicePackagesYMMActivity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        String accountId = AppSettings.getInstance(activity.context).accountId;
        String mLinkFilters = activity.context.getString(R.string.mLinkAppCenter) + "/api/packages/" + accountId + "/filters";
        return activity.downloadJson(mLinkFilters);
    }

    @Override
    public void onPostExecute(Object result) {
        // On an empty response, filtersJson keeps its earlier value, and showFilters still runs.
        if (((String) result).length() > 0)
            activity.filtersJson = (String) result;

        ServicePackagesYMMActivity.showFilters(activity);

        progressLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);

        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        // Looked up here on the UI thread so that onPostExecute can hide the spinner.
        progressLayout = (RelativeLayout) activity.findViewById(R.id.servicePkgYmmProgressBarLayout);
        progressLayout.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
        super.onPreExecute();
    }
}
