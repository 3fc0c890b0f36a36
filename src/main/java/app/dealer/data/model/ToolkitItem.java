package app.dealer.data.model;

/**
 * One tool of the toolkit grid, known by its name (for example "Loan Calculator").
 */
public class ToolkitItem {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
