package app.accident.data.model;

/**
 * Fire department columns of one accident row. id is the accident id; -1 means no accident yet.
 */
public class FireDeptInfo {
    public long id = -1;
    public String fireDept;
    public String fireDeptPhone;

    public FireDeptInfo() {
    }

    public FireDeptInfo(String fireDept, String fireDeptPhone, long accidentId) {
        this.fireDept = fireDept;
        this.fireDeptPhone = fireDeptPhone;
        this.id = accidentId;
    }

    public void setId(long id) {
        this.id = id;
    }
}
