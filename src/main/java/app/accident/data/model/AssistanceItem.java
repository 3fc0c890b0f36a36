package app.accident.data.model;

/**
 * One roadside-assistance phone number with its label, e.g. "Towing" and "18005550100".
 */
public class AssistanceItem {
    public String phoneLabel;
    public String phoneNumber;

    public AssistanceItem() {
    }

    public AssistanceItem(String phoneLabel, String phoneNumber) {
        this.phoneLabel = phoneLabel;
        this.phoneNumber = phoneNumber;
    }
}
