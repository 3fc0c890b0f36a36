package app.core.main.module.model.entity;

import app.core.main.module.model.AnalyticsTracker;

/**
 * One screen the app offers (an entry of MainData.json "Screens"): its type key, title, the URL
 * of a URL screen and the id of a custom form screen. Hidden entries are left out of the menus.
 */
public class ScreenEntry {
    public String typeKey;
    public String title;
    public String url;
    public String customId;
    public boolean hidden;

    /**
     * Null when the key names no screen type.
     */
    public AnalyticsTracker getType() {
        return AnalyticsTracker.fromKey(typeKey);
    }

    public void setTypeKey(String key) {
        this.typeKey = key;
    }

    public boolean isHidden() {
        return hidden;
    }
}
