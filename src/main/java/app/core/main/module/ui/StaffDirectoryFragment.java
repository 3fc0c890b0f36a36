package app.core.main.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;

import java.util.List;

import app.accident.data.StickyHeaderDecoration;
import app.accident.data.adapter.StaffDirectoryAdapter;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.StaffDirectoryDeleteTask;
import app.dealer.ui.StaffDirectoryDownloadTask;
import app.net.AppConfig;
import app.net.util.AppSettings;

/**
 * The selected location's staff, grouped by section under sticky headers. The directory is
 * downloaded again when the last download for the location is older than one hour or its file is
 * missing; staff members are added and removed on the server, and the directory is then reloaded.
 */
public class StaffDirectoryFragment extends Fragment {

    public Context context;
    public View contentView;
    public RecyclerView recyclerView;
    public StaffDirectoryAdapter adapter;
    public StickyHeaderDecoration headerDecoration;
    public List staffList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means no view is inflated.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_staff_directory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        AnalyticsTracker.trackScreen(context, "Staff Directory");
        contentView = getActivity().findViewById(R.id.staffDirectoryContentLayout);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.staffDirectoryListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        String key = AppSettings.getSelectedLocationItem(context).b;
        long lastDownload = context.getSharedPreferences("UserData", 0).getLong("lastStaffDirectoryDownload" + key, 0);
        // 3600000 ms is one hour; a stored time of 0 means never downloaded.
        if (lastDownload < System.currentTimeMillis() - 3600000
                || !context.getFileStreamPath(b.h.j.j.d(key)).exists()) {
            new StaffDirectoryDownloadTask(this, null).execute(new Void[0]);
        } else {
            loadStaffDirectory();
        }
    }

    /**
     * Reads the stored directory of the selected location and shows it.
     */
    public void loadStaffDirectory() {
        staffList = AppConfig.getStaffEntries(context);
        adapter = new StaffDirectoryAdapter(this, staffList);
        recyclerView.setAdapter(adapter);
        // The header decoration is added once; later loads hand it the new adapter.
        if (headerDecoration == null) {
            headerDecoration = new StickyHeaderDecoration(recyclerView, adapter);
            recyclerView.addItemDecoration(headerDecoration);
        } else {
            headerDecoration.adapter = adapter;
        }
    }

    /**
     * Adds the staff member of url to the customer's team on the server, then reloads.
     */
    public void addStaffMember(String url) {
        new StaffDirectoryDeleteTask(this, context, url, false, null).execute(new Void[0]);
    }

    /**
     * Removes the staff member of url from the customer's team on the server, then reloads.
     */
    public void removeStaffMember(String url) {
        new StaffDirectoryDeleteTask(this, context, url, true, null).execute(new Void[0]);
    }
}
