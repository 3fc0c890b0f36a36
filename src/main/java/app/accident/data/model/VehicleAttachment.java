package app.accident.data.model;

import java.util.List;

/**
 * One element of a custom screen (screenElements[]), or a synthetic one (account list, account
 * details, payment form, home screen). For a button, uri and command are its action's address and
 * HTTP verb; for a wheel picker, value is the chosen wheel value.
 */
public class VehicleAttachment {
    public String elementType;
    public String label;
    public String name;
    public String value;
    public boolean required;
    public String inputType;
    public String alignment;
    public boolean background;
    public String uri;
    public String command;
    public List accounts;
    public List wheelValues;

    public VehicleAttachment() {
    }
}
