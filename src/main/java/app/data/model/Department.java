package app.data.model;

/**
 * One department of a dealer location (sales, used_sales, service, parts...), as listed in the
 * location's &lt;departments&gt; in apps.xml.
 */
public class Department {
    public String id;
    /** "sales", "used_sales", "service", "parts"... */
    public String type;
    public String name;
    public String phone;
    public String address;
    public String website;
    /** The department's online order / quote / schedule page, "" when it has none. */
    public String orderUrl;
    /** Opening hours as "Day,hours" lines, e.g. "Monday,8:00 AM - 6:00 PM\nTuesday,...". */
    public String hours;
    /** The service types offered, comma-separated. */
    public String serviceTypes;
    public String imageUrlMdpi;
    public String imageUrlHdpi;
    public String imageUrlXhdpi;
    /** Set on the department chosen in Contact Us (ContactList.setSelected). */
    public boolean selected;
}
