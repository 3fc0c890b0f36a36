package app.data.model;

import app.core.main.module.model.entity.ScreenEntry;

/**
 * One row of the main menu: the title shown and the screen it opens.
 */
public class NavigationMenuItem {
    public String title;
    public ScreenEntry entry;

    public NavigationMenuItem(ScreenEntry entry) {
        this.entry = entry;
        this.title = entry.title;
    }
}
