package app.accident.data.model;

/**
 * A loyalty reward, task or ledger entry. points is numeric text (the progress bar parses it);
 * date is set on ledger entries only ("YYYY-MM-DD").
 */
public class RewardItem {
    public String id;
    public String title;
    public String description;
    public String points;
    public String imageUrl;
    public String date;
}
