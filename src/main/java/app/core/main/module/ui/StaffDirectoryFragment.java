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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.accident.data.RecyclerTouchListener;
import app.accident.data.StickyHeaderDecoration;
import app.accident.data.adapter.StaffDirectoryAdapter;
import app.data.model.StaffEntry;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.StaffDirectoryDeleteTask;
import app.dealer.ui.StaffDirectoryDownloadTask;
import app.net.AppConfig;
import app.net.ServerUrls;
import app.net.util.AppSettings;

/**
 * The selected location's staff, grouped by section under sticky headers. The directory is
 * downloaded again when the last download for the location is older than one hour or its file is
 * missing; staff members are added and removed on the server, and the directory is then reloaded.
 * The directory file is read with AppConfig.getStaffEntries; the members on the customer's team
 * (onTeam) are shown first under "My Team". Tapping a member removes it from the team or adds it.
 */
public class StaffDirectoryFragment extends Fragment {

    public Context context;
    public View contentView;
    public RecyclerView recyclerView;
    public StaffDirectoryAdapter adapter;
    public StickyHeaderDecoration headerDecoration;
    /**
     * The staff member id of each row, null for header rows.
     */
    public List<String> rowIds;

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
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new StaffItemClickListener(this)));

        String key = AppSettings.getInstance(context).contentId;
        long lastDownload = context.getSharedPreferences("UserData", Context.MODE_PRIVATE).getLong("lastStaffDirectoryDownload" + key, 0);
        // 3600000 ms is one hour; a stored time of 0 means never downloaded.
        if (lastDownload < System.currentTimeMillis() - 3600000
                || !context.getFileStreamPath(ServerUrls.staffDirectoryFileName(key)).exists()) {
            new StaffDirectoryDownloadTask(this, null).execute(new Void[0]);
        } else {
            loadStaffDirectory();
        }
    }

    /**
     * Reads the stored directory of the selected location and shows it: the team first, then one
     * section per department.
     */
    public void loadStaffDirectory() {
        List<StaffDirectoryAdapter.Item> rows = new ArrayList<StaffDirectoryAdapter.Item>();
        rowIds = new ArrayList<String>();
        List<StaffEntry> staffList = AppConfig.getStaffEntries(context);
        Map<String, List<StaffEntry>> departments = new LinkedHashMap<String, List<StaffEntry>>();
        List<StaffEntry> team = new ArrayList<StaffEntry>();
        for (StaffEntry member : staffList) {
            if (member.onTeam) {
                team.add(member);
            }
            if (!departments.containsKey(member.department)) {
                departments.put(member.department, new ArrayList<StaffEntry>());
            }
            departments.get(member.department).add(member);
        }
        if (!team.isEmpty()) {
            addSection(rows, "My Team", team, true);
        }
        for (Map.Entry<String, List<StaffEntry>> department : departments.entrySet()) {
            addSection(rows, department.getKey(), department.getValue(), false);
        }
        adapter = new StaffDirectoryAdapter(context, rows);
        recyclerView.setAdapter(adapter);
        // The header decoration is added once; later loads hand it the new adapter.
        if (headerDecoration == null) {
            headerDecoration = new StickyHeaderDecoration(recyclerView, adapter);
            recyclerView.addItemDecoration(headerDecoration);
        } else {
            headerDecoration.adapter = adapter;
        }
    }

    public final void addSection(List<StaffDirectoryAdapter.Item> rows, String title, List<StaffEntry> members, boolean top) {
        StaffDirectoryAdapter.Item header = new StaffDirectoryAdapter.Item();
        header.isHeader = true;
        header.inTopSection = top;
        header.sectionTitle = title;
        rows.add(header);
        rowIds.add(null);
        for (StaffEntry member : members) {
            StaffDirectoryAdapter.Item row = new StaffDirectoryAdapter.Item();
            row.inTopSection = top;
            row.sectionTitle = title;
            row.name = member.name;
            row.title = member.title;
            rows.add(row);
            rowIds.add(member.id);
        }
    }

    /**
     * A tap on a team member removes it from the customer's team on the server; a tap on any other
     * member adds it. The directory is then reloaded. Header rows and a row without an adapter
     * position (-1) do nothing.
     */
    public void onStaffClicked(int position) {
        if (position < 0 || rowIds.get(position) == null) {
            return;
        }
        // The team section comes first, so a member's first row tells whether it is on the team.
        boolean remove = adapter.items.get(rowIds.indexOf(rowIds.get(position))).inTopSection;
        new StaffDirectoryDeleteTask(this, context, rowIds.get(position), remove, null).execute(new Void[0]);
    }
}
