/*
 * Holds every column of a garage vehicle as a public field with getters and setters, and flattens
 * the whole object into an Android Parcel so screens can pass it in Intent extras. writeToParcel
 * and the Parcel constructor must visit the fields in the same order and with the same types;
 * CREATOR simply calls that constructor. Many accessor pairs are aliases over one field, so a
 * value set through one name is read back through all the others. The service date is the only
 * field carried in a different form: a Calendar in memory, epoch milliseconds in the parcel.
 */
package com.valvivex.dealerapp.pro.logic.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One garage vehicle: a row of the "vehicles" table (see VehicleDataSource.COLUMNS), also passed
 * between screens as a Parcelable. Several callers use other names for the same column; those
 * methods read and write the same field.
 */
public class Vehicle implements Parcelable {

    public long customerVehicleId;
    public long currentDropoffId;
    public String radioCode;
    public String policyNumber;
    public String keyCode;
    public String initialMileage;
    public String estimatedAnnualMileage;
    public String oilType;
    /**
     * primaryImage holds raw image bytes and hasPrimaryImage is a separate int; nothing here keeps
     * the two in step, so setting one does not change the other.
     */
    public byte[] primaryImage;
    public String vin;
    // isDefault, name, pricePaid, entryType and the drop-off status are compared without a null
    // check by their callers, so a new vehicle starts with "" for them.
    public String isDefault = "";
    public String make;
    public String year;
    public String updatedAt;
    public String name = "";
    public String tireSize;
    public String pricePaid = "";
    public String insuranceCompany;
    public String datePurchased;
    public int hasPrimaryImage;
    public String licensePlateNumber;
    public String model;
    public String notes;
    public String acode;
    public String style;
    public String serviceHistory;
    // The current odometer reading; the table keeps it in the mileagehistory column.
    public String mileageHistory;
    public String maintenanceItems;
    public String photoLoc;
    public String modelId;
    public String manuCode;
    public String trim;
    public String entryType = "";
    public String vehicleDropoffStatus = "";
    public long vehicleId;
    // The appointment time shown on the detail screen, kept in the vehicledropoffdate column.
    public String vehicleDropoffDate;
    public String warrantyCo;
    public String warrantyPolicyNo;
    public String warrantyPhoneNo;
    /**
     * Stays null until setServiceDate receives a positive millisecond value; there is no setter
     * that takes a Calendar.
     */
    public Calendar serviceDate;
    // Not stored in the table.
    public int customerProfileId;

    /**
     * Android looks up this static field by name when unparcelling, for example in
     * getParcelableExtra.
     */
    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    /**
     * Leaves every field at its default: 0 for the ids and counts, null for most strings and for
     * serviceDate, and "" for the five fields given initializers.
     */
    public Vehicle() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Vehicle(Parcel in) {
        // Reading one type out of place, such as readString where a long was written, shifts every
        // later field, so a new field must be added at the same position here and in
        // writeToParcel. Strings written as null come back as null, replacing the "" defaults.
        customerVehicleId = in.readLong();
        currentDropoffId = in.readLong();
        radioCode = in.readString();
        policyNumber = in.readString();
        keyCode = in.readString();
        initialMileage = in.readString();
        estimatedAnnualMileage = in.readString();
        oilType = in.readString();
        // createByteArray returns null when writeByteArray was given null, so a vehicle without
        // image bytes stays without them.
        primaryImage = in.createByteArray();
        vin = in.readString();
        isDefault = in.readString();
        make = in.readString();
        year = in.readString();
        updatedAt = in.readString();
        name = in.readString();
        tireSize = in.readString();
        pricePaid = in.readString();
        insuranceCompany = in.readString();
        datePurchased = in.readString();
        hasPrimaryImage = in.readInt();
        licensePlateNumber = in.readString();
        model = in.readString();
        notes = in.readString();
        acode = in.readString();
        style = in.readString();
        serviceHistory = in.readString();
        mileageHistory = in.readString();
        maintenanceItems = in.readString();
        photoLoc = in.readString();
        modelId = in.readString();
        manuCode = in.readString();
        trim = in.readString();
        entryType = in.readString();
        vehicleDropoffStatus = in.readString();
        vehicleId = in.readLong();
        vehicleDropoffDate = in.readString();
        warrantyCo = in.readString();
        warrantyPolicyNo = in.readString();
        warrantyPhoneNo = in.readString();
        // Goes through setServiceDate so that the 0 written for a missing date leaves serviceDate
        // null instead of creating a Calendar at the epoch.
        setServiceDate(in.readLong());
        customerProfileId = in.readInt();
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not used; every call writes the same sequence.
        dest.writeLong(customerVehicleId);
        dest.writeLong(currentDropoffId);
        dest.writeString(radioCode);
        dest.writeString(policyNumber);
        dest.writeString(keyCode);
        dest.writeString(initialMileage);
        dest.writeString(estimatedAnnualMileage);
        dest.writeString(oilType);
        dest.writeByteArray(primaryImage);
        dest.writeString(vin);
        dest.writeString(isDefault);
        dest.writeString(make);
        dest.writeString(year);
        dest.writeString(updatedAt);
        dest.writeString(name);
        dest.writeString(tireSize);
        dest.writeString(pricePaid);
        dest.writeString(insuranceCompany);
        dest.writeString(datePurchased);
        dest.writeInt(hasPrimaryImage);
        dest.writeString(licensePlateNumber);
        dest.writeString(model);
        dest.writeString(notes);
        dest.writeString(acode);
        dest.writeString(style);
        dest.writeString(serviceHistory);
        dest.writeString(mileageHistory);
        dest.writeString(maintenanceItems);
        dest.writeString(photoLoc);
        dest.writeString(modelId);
        dest.writeString(manuCode);
        dest.writeString(trim);
        dest.writeString(entryType);
        dest.writeString(vehicleDropoffStatus);
        dest.writeLong(vehicleId);
        dest.writeString(vehicleDropoffDate);
        dest.writeString(warrantyCo);
        dest.writeString(warrantyPolicyNo);
        dest.writeString(warrantyPhoneNo);
        // A null date is encoded as 0, which the reader turns back into null. A Calendar at
        // 1600000000000 ms is written as that number and rebuilt as a new Calendar for the same
        // instant in the default time zone; a date at or before the epoch would come back null.
        dest.writeLong(serviceDate != null ? serviceDate.getTimeInMillis() : 0);
        dest.writeInt(customerProfileId);
    }

    public long getCustomerVehicleId() { return customerVehicleId; }
    public void setCustomerVehicleId(long customerVehicleId) { this.customerVehicleId = customerVehicleId; }
    /**
     * getId and setId work on customerVehicleId, not on vehicleId, which has its own getter and
     * setter further down.
     */
    public long getId() { return customerVehicleId; }
    public void setId(long id) { this.customerVehicleId = id; }

    public long getCurrentDropoffId() { return currentDropoffId; }
    public void setCurrentDropoffId(long currentDropoffId) { this.currentDropoffId = currentDropoffId; }
    /**
     * getDropOffId and setCurrentDropOffId, with a capital O, reach the same field as
     * getCurrentDropoffId and setCurrentDropoffId.
     */
    public long getDropOffId() { return currentDropoffId; }
    public void setCurrentDropOffId(long currentDropoffId) { this.currentDropoffId = currentDropoffId; }

    public String getRadioCode() { return radioCode; }
    public void setRadioCode(String radioCode) { this.radioCode = radioCode; }

    public String getPolicyNumber() { return policyNumber; }
    public void setPolicyNumber(String policyNumber) { this.policyNumber = policyNumber; }

    public String getKeyCode() { return keyCode; }
    public void setKeyCode(String keyCode) { this.keyCode = keyCode; }

    public String getInitialMileage() { return initialMileage; }
    public void setInitialMileage(String initialMileage) { this.initialMileage = initialMileage; }

    public String getEstimatedAnnualMileage() { return estimatedAnnualMileage; }
    public void setEstimatedAnnualMileage(String estimatedAnnualMileage) { this.estimatedAnnualMileage = estimatedAnnualMileage; }
    /**
     * Three getters and two setters share estimatedAnnualMileage; setEstimatedMileage replaces the
     * annual estimate, not the odometer reading kept in mileageHistory.
     */
    public String getMileageEstimate() { return estimatedAnnualMileage; }
    public void setEstimatedMileage(String estimatedMileage) { this.estimatedAnnualMileage = estimatedMileage; }
    public String getAnnualAverageMileage() { return estimatedAnnualMileage; }

    public String getOilType() { return oilType; }
    public void setOilType(String oilType) { this.oilType = oilType; }

    public byte[] getPrimaryImage() { return primaryImage; }
    public void setPrimaryImage(byte[] primaryImage) { this.primaryImage = primaryImage; }

    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }

    public String getIsDefault() { return isDefault; }
    public void setIsDefault(String isDefault) { this.isDefault = isDefault; }

    public String getMake() { return make; }
    public void setMake(String make) { this.make = make; }

    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }

    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * getDisplayName is name unchanged; for a new Vehicle it is "" rather than null.
     */
    public String getDisplayName() { return name; }

    public String getTireSize() { return tireSize; }
    public void setTireSize(String tireSize) { this.tireSize = tireSize; }

    public String getPricePaid() { return pricePaid; }
    public void setPricePaid(String pricePaid) { this.pricePaid = pricePaid; }

    public String getInsuranceCompany() { return insuranceCompany; }
    public void setInsuranceCompany(String insuranceCompany) { this.insuranceCompany = insuranceCompany; }

    public String getDatePurchased() { return datePurchased; }
    public void setDatePurchased(String datePurchased) { this.datePurchased = datePurchased; }

    public int getHasPrimaryImage() { return hasPrimaryImage; }
    public void setHasPrimaryImage(int hasPrimaryImage) { this.hasPrimaryImage = hasPrimaryImage; }

    public String getLicensePlateNumber() { return licensePlateNumber; }
    public void setLicensePlateNumber(String licensePlateNumber) { this.licensePlateNumber = licensePlateNumber; }
    /**
     * getLicense, getLicensePlate and setLicense all use licensePlateNumber.
     */
    public String getLicense() { return licensePlateNumber; }
    public void setLicense(String license) { this.licensePlateNumber = license; }
    public String getLicensePlate() { return licensePlateNumber; }

    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public String getAcode() { return acode; }
    public void setAcode(String acode) { this.acode = acode; }
    /**
     * getACode and setACode are the same field as getAcode and setAcode.
     */
    public String getACode() { return acode; }
    public void setACode(String aCode) { this.acode = aCode; }

    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }

    public String getServiceHistory() { return serviceHistory; }
    public void setServiceHistory(String serviceHistory) { this.serviceHistory = serviceHistory; }

    /**
     * Every mileage, odometer and current-mileage accessor from here through getMileageValue works
     * on mileageHistory, so the last setter called wins, whichever name it used.
     */
    public String getMileageHistory() { return mileageHistory; }
    public void setMileageHistory(String mileageHistory) { this.mileageHistory = mileageHistory; }
    public String getMileage() { return mileageHistory; }
    public void setMileage(String mileage) { this.mileageHistory = mileage; }
    public void setCurrentMileage(String mileage) { this.mileageHistory = mileage; }
    public String getOdometerReading() { return mileageHistory; }
    public void setOdometerReading(String odometerReading) { this.mileageHistory = odometerReading; }
    public String getOdometer() { return mileageHistory; }
    public String getMileageText() { return mileageHistory; }

    /**
     * The mileage as a number, for formatting. The stored text must hold digits only.
     */
    public long getMileageValue() { return Long.parseLong(mileageHistory.trim()); }

    public String getMaintenanceItems() { return maintenanceItems; }
    public void setMaintenanceItems(String maintenanceItems) { this.maintenanceItems = maintenanceItems; }

    public String getPhotoLoc() { return photoLoc; }
    public void setPhotoLoc(String photoLoc) { this.photoLoc = photoLoc; }
    public String getPhotoLocation() { return photoLoc; }
    public void setPhotoLocation(String photoLocation) { this.photoLoc = photoLocation; }

    public String getModelId() { return modelId; }
    public void setModelId(String modelId) { this.modelId = modelId; }

    public String getManuCode() { return manuCode; }
    public void setManuCode(String manuCode) { this.manuCode = manuCode; }
    /**
     * setMfrCodes overwrites manuCode; there is no getMfrCodes, so the value is read back through
     * getManuCode.
     */
    public void setMfrCodes(String mfrCodes) { this.manuCode = mfrCodes; }

    public String getTrim() { return trim; }
    public void setTrim(String trim) { this.trim = trim; }
    /**
     * getDetails returns trim unchanged.
     */
    public String getDetails() { return trim; }

    public String getEntryType() { return entryType; }
    public void setEntryType(String entryType) { this.entryType = entryType; }

    public String getVehicleDropoffStatus() { return vehicleDropoffStatus; }
    public void setVehicleDropoffStatus(String vehicleDropoffStatus) { this.vehicleDropoffStatus = vehicleDropoffStatus; }
    /**
     * getStatus, setStatus and getDropOffStatus share vehicleDropoffStatus, which a new vehicle
     * holds as "".
     */
    public String getStatus() { return vehicleDropoffStatus; }
    public void setStatus(String status) { this.vehicleDropoffStatus = status; }
    public String getDropOffStatus() { return vehicleDropoffStatus; }

    public long getVehicleId() { return vehicleId; }
    public void setVehicleId(long vehicleId) { this.vehicleId = vehicleId; }

    public String getVehicleDropoffDate() { return vehicleDropoffDate; }
    public void setVehicleDropoffDate(String vehicleDropoffDate) { this.vehicleDropoffDate = vehicleDropoffDate; }
    /**
     * getAppointmentTime, setAppointmentTime and setAppointmentLabel all share vehicleDropoffDate,
     * so setting a label replaces any stored time.
     */
    public String getAppointmentTime() { return vehicleDropoffDate; }
    public void setAppointmentTime(String appointmentTime) { this.vehicleDropoffDate = appointmentTime; }
    public void setAppointmentLabel(String appointmentLabel) { this.vehicleDropoffDate = appointmentLabel; }

    public String getWarrantyCo() { return warrantyCo; }
    public void setWarrantyCo(String warrantyCo) { this.warrantyCo = warrantyCo; }

    public String getWarrantyPolicyNo() { return warrantyPolicyNo; }
    public void setWarrantyPolicyNo(String warrantyPolicyNo) { this.warrantyPolicyNo = warrantyPolicyNo; }
    /**
     * getWarrantyPolicyNumber and setWarrantyPolicyNumber use warrantyPolicyNo; the phone-number
     * pair below likewise uses warrantyPhoneNo.
     */
    public String getWarrantyPolicyNumber() { return warrantyPolicyNo; }
    public void setWarrantyPolicyNumber(String warrantyPolicyNumber) { this.warrantyPolicyNo = warrantyPolicyNumber; }

    public String getWarrantyPhoneNo() { return warrantyPhoneNo; }
    public void setWarrantyPhoneNo(String warrantyPhoneNo) { this.warrantyPhoneNo = warrantyPhoneNo; }
    public String getWarrantyPhoneNumber() { return warrantyPhoneNo; }
    public void setWarrantyPhoneNumber(String warrantyPhoneNumber) { this.warrantyPhoneNo = warrantyPhoneNumber; }

    public Calendar getServiceDate() { return serviceDate; }
    /**
     * getLastServiceDate returns the same Calendar object as getServiceDate, so changing it
     * through either changes the vehicle's date.
     */
    public Calendar getLastServiceDate() { return serviceDate; }

    /**
     * Milliseconds since the epoch. A value of 0 or below leaves the date unset.
     */
    public void setServiceDate(long serviceDate) {
        // Values of 0 or below return without touching the field, so they do not clear a date
        // already set; the date is null only when no positive value has been given.
        if (serviceDate > 0) {
            // A new Calendar is created on each call, in the default time zone and locale, so a
            // Calendar returned earlier by getServiceDate is no longer the vehicle's date after
            // this.
            this.serviceDate = Calendar.getInstance();
            this.serviceDate.setTimeInMillis(serviceDate);
        }
    }

    /**
     * customerProfileId has only this setter; besides writeToParcel, nothing in this class reads
     * it.
     */
    public void setCustomerProfileId(int customerProfileId) { this.customerProfileId = customerProfileId; }
}
