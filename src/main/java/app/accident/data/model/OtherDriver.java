/*
 * A mutable holder with public fields and no checks. The full constructor copies each of its
 * fourteen arguments into the field of the same name. The empty constructor leaves every string
 * null and both ids at 0.
 */
package app.accident.data.model;

/**
 * The other party of an accident: the witness contact fields plus the vehicle and insurance
 * fields. Stored in the "witnesses" table flagged "1".
 */
public class OtherDriver {
    public long id;
    public String name;
    public String phone;
    public String address;
    public String email;
    /**
     * The accident this party belongs to, which is separate from id, the party's own id.
     */
    public long accidentId;
    /**
     * The vehicle year is held as text, so it is kept exactly as given and never parsed here.
     */
    public String year;
    public String make;
    public String model;
    public String licenseNumber;
    public String licensePlate;
    public String insuranceName;
    public String policyNumber;
    public String insurancePhone;

    public OtherDriver() {
    }

    /**
     * Arguments follow the field order, with accidentId between the contact fields and the vehicle
     * fields; swapping two adjacent strings still compiles.
     */
    public OtherDriver(long id, String name, String phone, String address, String email, long accidentId,
            String year, String make, String model, String licenseNumber, String licensePlate,
            String insuranceName, String policyNumber, String insurancePhone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.email = email;
        this.accidentId = accidentId;
        this.year = year;
        this.make = make;
        this.model = model;
        this.licenseNumber = licenseNumber;
        this.licensePlate = licensePlate;
        this.insuranceName = insuranceName;
        this.policyNumber = policyNumber;
        this.insurancePhone = insurancePhone;
    }
}
