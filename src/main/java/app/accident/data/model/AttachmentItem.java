package app.accident.data.model;

/**
 * One choice of a wheel picker: the label shown and the value sent.
 */
public class AttachmentItem {
    public String label;
    public String value;

    public AttachmentItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Spinners show the label.
     */
    @Override
    public String toString() {
        return label;
    }
}
