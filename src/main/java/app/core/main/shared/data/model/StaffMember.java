package app.core.main.shared.data.model;

/**
 * One person of the dealer's staff directory: name and title, the department the directory groups
 * them under, and the link that adds them to the customer's team (posted through
 * b.h.j.j.d(ctx, customerId, url), as the staff directory's add/remove does).
 */
public class StaffMember {
    public String id;
    public String name;
    public String title;
    public String department;
    public String url;

    @Override
    public String toString() {
        return title == null || title.length() == 0 ? name : name + " - " + title;
    }
}
