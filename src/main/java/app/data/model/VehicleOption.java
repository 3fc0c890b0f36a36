package app.data.model;

/**
 * One button of the inventory detail screen: type is the button's key (one of R.array.ButtonTypes,
 * which also names its drawable inventory_detail_button_<type>), title its label.
 */
public class VehicleOption {
    public String description;
    public String title;
    public String type;
}
