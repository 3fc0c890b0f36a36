package app.core.main.module.model;

/**
 * The screen types ActionBarTabs can show. Despite the name it tracks nothing: each constant is a
 * top screen, and its key is the value kept as UserData "lastFragment" and used in the dealer's
 * MainData.json screen entries and home tiles.
 */
public enum AnalyticsTracker {
    URL("url"),
    INVENTORY("inventory"),
    HOMESCREEN("homescreen"),
    MY_GARAGE("my_garage"),
    POSTBOARD("messages"),
    TOOLKIT("toolkit"),
    DEALER_NEWS("dealer_news"),
    MANUFACTURER_NEWS("manufacturer_news"),
    LINKS("links"),
    CHANGE_LOCATION("change_location"),
    SETTINGS("settings"),
    ABOUT_US("about_us"),
    CONTACT_US("contact_us"),
    PRIVACY_POLICY("privacy_policy"),
    STAFF_DIRECTORY("staff_directory"),
    MENU("menu"),
    CUSTOM_FORM("custom_form"),
    CUSTOM_SCREEN_FORM("custom-screen"),
    LOYALTY_REWARDS("rewards_program"),
    SEVEN_HUNDRED_CREDIT("700_credit"),
    SERVICE_PACKAGES("service_packages");

    public final String key;

    AnalyticsTracker(String key) {
        this.key = key;
    }

    /**
     * The type for a key (case ignored), or null when no type has that key.
     */
    public static AnalyticsTracker fromKey(String key) {
        for (AnalyticsTracker type : values()) {
            if (type.key.equalsIgnoreCase(key)) {
                return type;
            }
        }
        return null;
    }
}
