package app.accident.data.model;

/**
 * Police columns of one accident row. id is the accident id; -1 means no accident yet.
 */
public class PoliceDeptInfo {
    public long id = -1;
    public String policeDept;
    public String officerName;
    public String badgeNum;
    public String reportNum;

    public PoliceDeptInfo() {
    }

    public PoliceDeptInfo(String policeDept, String officerName, String badgeNum, String reportNum, long accidentId) {
        this.policeDept = policeDept;
        this.officerName = officerName;
        this.badgeNum = badgeNum;
        this.reportNum = reportNum;
        this.id = accidentId;
    }

    public void setId(long id) {
        this.id = id;
    }
}
