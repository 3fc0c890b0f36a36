package app.net.helper;

import android.content.Context;

import java.util.List;

import app.data.model.AboutUsContent;
import app.data.model.Department;
import app.net.util.AppSettings;

/**
 * The departments of the selected dealer location (Contact Us and the forms that write to a
 * department). The department objects belong to the cached location, so the one chosen with
 * setSelected stays chosen for every later reader until another is chosen.
 */
public class ContactList {
    public AboutUsContent location;
    public List<Department> items;

    public ContactList(Context context) {
        this.location = AppSettings.getInstance(context);
        this.items = location.departments;
    }

    /**
     * The selected location's departments.
     */
    public static List<Department> getContacts(Context context) {
        return AppSettings.getInstance(context).departments;
    }

    /**
     * The department chosen last (setSelected). Before any choice it is the service department,
     * else the first one; null when the location has no departments.
     */
    public static Department getInstance(Context context) {
        List<Department> items = getContacts(context);
        Department selected = findSelected(items);
        if (selected == null) {
            for (Department item : items) {
                if (item.type.equalsIgnoreCase("service")) {
                    return item;
                }
            }
            if (!items.isEmpty()) {
                return items.get(0);
            }
        }
        return selected;
    }

    public static void setSelected(List<Department> items, int index) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == index;
        }
    }

    /**
     * Whether the location at position key of the location list has a department of that type.
     */
    public static boolean hasEntry(Context context, String type, int key) {
        return findEntry(context, type, key) != null;
    }

    /**
     * The id of the first department of that type of the location at position key.
     */
    public static String getEntry(Context context, String type, int key) {
        return findEntry(context, type, key).id;
    }

    public static Department findEntry(Context context, String type, int key) {
        List<AboutUsContent> locations = AppSettings.getLocations(context);
        if (key < 0 || key >= locations.size()) {
            return null;
        }
        for (Department item : locations.get(key).departments) {
            if (item.type.equalsIgnoreCase(type)) {
                return item;
            }
        }
        return null;
    }

    public static Department findSelected(List<Department> items) {
        for (Department item : items) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * The chosen department of this session.
     */
    public Department getDepartment() {
        return findSelected(items);
    }

    public String getDeptId() {
        return getDepartment().id;
    }

    public String getHours() {
        return getDepartment().hours;
    }

    /**
     * The chosen department's name, or the location's name while none is chosen.
     */
    public String getTitle() {
        Department department = getDepartment();
        return department != null ? department.name : location.name;
    }
}
