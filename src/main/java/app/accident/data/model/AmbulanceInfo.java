package app.accident.data.model;

/**
 * Ambulance columns of one accident row. id is the accident id; -1 means no accident yet.
 */
public class AmbulanceInfo {
    public long id = -1;
    public String ambulanceComp;
    public String ambulancePhone;

    public AmbulanceInfo() {
    }

    public AmbulanceInfo(String ambulanceComp, String ambulancePhone, long accidentId) {
        this.ambulanceComp = ambulanceComp;
        this.ambulancePhone = ambulancePhone;
        this.id = accidentId;
    }

    public void setId(long id) {
        this.id = id;
    }
}
