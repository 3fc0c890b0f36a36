package app.accident.data.model;

/**
 * One entry of a custom form's FormFields: FieldLabel, IsRequired, ResponseType, Id, InputType.
 */
public class FormField {
    public String label;
    public boolean required;
    public String responseType;
    public String id;
    public String inputType;
}
