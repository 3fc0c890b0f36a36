package app.data.model;

/**
 * One member of a location's staff directory (the dealer server's staff file, see
 * AppConfig.getStaffEntries).
 */
public class StaffEntry {
    public String id;
    public String name;
    public String title;
    /** The department the directory groups the member under. */
    public String department;
    public String phone;
    public String email;
    public String imageUrl;
    /** Whether the member is on the customer's team. */
    public boolean onTeam;

    @Override
    public String toString() {
        return name;
    }
}
