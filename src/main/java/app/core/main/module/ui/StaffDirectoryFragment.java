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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.accident.data.RecyclerTouchListener;
import app.accident.data.StickyHeaderDecoration;
import app.accident.data.adapter.StaffDirectoryAdapter;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.StaffDirectoryDeleteTask;
import app.dealer.ui.StaffDirectoryDownloadTask;
import app.net.util.AppSettings;

/**
 * The selected location's staff, grouped by section under sticky headers. The directory is
 * downloaded again when the last download for the location is older than one hour or its file is
 * missing; staff members are added and removed on the server, and the directory is then reloaded.
 * The directory file is a JSON array of staff members: id, name, title, department and selected
 * (true for the members on the customer's team, shown first under "My Team"). Tapping a member
 * removes it from the team or adds it.
 */
public class StaffDirectoryFragment extends Fragment {

    public Context context;
    public View contentView;
    public RecyclerView recyclerView;
    public StaffDirectoryAdapter adapter;
    public StickyHeaderDecoration headerDecoration;
    public List staffList;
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
     * Reads the stored directory of the selected location and shows it: the team first, then one
     * section per department.
     */
    public void loadStaffDirectory() {
        String key = AppSettings.getInstance(context).contentId;
        List<StaffDirectoryAdapter.Item> rows = new ArrayList<StaffDirectoryAdapter.Item>();
        rowIds = new ArrayList<String>();
        staffList = new ArrayList();
        try {
            InputStream in = new FileInputStream(context.getFileStreamPath(b.h.j.j.d(key)));
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            JSONArray members = new JSONArray(new String(data, "UTF-8"));
            Map<String, List<JSONObject>> departments = new LinkedHashMap<String, List<JSONObject>>();
            List<JSONObject> team = new ArrayList<JSONObject>();
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = members.getJSONObject(i);
                staffList.add(member);
                if (member.optBoolean("selected")) {
                    team.add(member);
                }
                String department = member.optString("department");
                if (!departments.containsKey(department)) {
                    departments.put(department, new ArrayList<JSONObject>());
                }
                departments.get(department).add(member);
            }
            if (!team.isEmpty()) {
                addSection(rows, "My Team", team, true);
            }
            for (Map.Entry<String, List<JSONObject>> department : departments.entrySet()) {
                addSection(rows, department.getKey(), department.getValue(), false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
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

    public final void addSection(List<StaffDirectoryAdapter.Item> rows, String title, List<JSONObject> members, boolean top) {
        StaffDirectoryAdapter.Item header = new StaffDirectoryAdapter.Item();
        header.isHeader = true;
        header.inTopSection = top;
        header.sectionTitle = title;
        rows.add(header);
        rowIds.add(null);
        for (JSONObject member : members) {
            StaffDirectoryAdapter.Item row = new StaffDirectoryAdapter.Item();
            row.inTopSection = top;
            row.sectionTitle = title;
            row.name = member.optString("name");
            row.title = member.optString("title");
            rows.add(row);
            rowIds.add(member.optString("id"));
        }
    }

    /**
     * A tap on a team member removes it from the team; a tap on any other member adds it.
     */
    public void onStaffClicked(int position) {
        if (position < 0 || rowIds == null || position >= rowIds.size() || rowIds.get(position) == null) {
            return;
        }
        if (adapter.items.get(position).inTopSection) {
            removeStaffMember(rowIds.get(position));
        } else {
            addStaffMember(rowIds.get(position));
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
