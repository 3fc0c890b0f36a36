package app.data.model;

import app.accident.data.model.AssistanceItem;

/**
 * A coded list entry of the dealer's configuration: an inventory body type (code, label), a
 * manufacturer with its icon (id, iconUrl*) or a roadside assistance category (label, items).
 */
public class InventoryItem {
    public String id;
    public String code;
    public String label;
    public String iconUrlMdpi;
    public String iconUrlHdpi;
    public String iconUrlXhdpi;
    public AssistanceItem[] items = new AssistanceItem[0];
}
