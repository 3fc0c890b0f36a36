/*
 * Carries a service record between components through a Parcel: two longs, four strings and an
 * int, which writeToParcel writes and the Parcel constructor reads back in the same order. Several
 * setters store into one field, so the value there is whatever the last of them wrote.
 * serviceHistoryName in particular holds a vehicle id or a timestamp, depending on which setter
 * ran last.
 */
package com.valvivex.dealerapp.pro.logic.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the "servicehistory" table (see ServiceHistoryDao.columns). The servicehistoryname
 * column holds the customer vehicle id the record belongs to; callers also set it as a
 * timestamp. Other names used by callers read and write the same fields.
 */
public class ServiceHistory implements Parcelable {

    public long customerServiceHistoryId;
    public long serviceHistoryName;
    public String comments;
    // "true" or "false"
    public String completed;
    public String service;
    public String serviceDate;
    public int dropoffId;

    public static final Parcelable.Creator<ServiceHistory> CREATOR = new Parcelable.Creator<ServiceHistory>() {
        @Override
        public ServiceHistory createFromParcel(Parcel in) {
            return new ServiceHistory(in);
        }

        @Override
        public ServiceHistory[] newArray(int size) {
            return new ServiceHistory[size];
        }
    };

    public ServiceHistory() {
    }

    /**
     * The read order must match writeToParcel exactly; a mismatch shifts every later value into
     * the wrong field.
     */
    public ServiceHistory(Parcel in) {
        customerServiceHistoryId = in.readLong();
        serviceHistoryName = in.readLong();
        comments = in.readString();
        completed = in.readString();
        service = in.readString();
        serviceDate = in.readString();
        dropoffId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(customerServiceHistoryId);
        dest.writeLong(serviceHistoryName);
        dest.writeString(comments);
        dest.writeString(completed);
        dest.writeString(service);
        dest.writeString(serviceDate);
        dest.writeInt(dropoffId);
    }

    public long getCustomerServiceHistoryId() { return customerServiceHistoryId; }
    public void setCustomerServiceHistoryId(long customerServiceHistoryId) { this.customerServiceHistoryId = customerServiceHistoryId; }

    public long getServiceHistoryName() { return serviceHistoryName; }
    public void setServiceHistoryName(long serviceHistoryName) { this.serviceHistoryName = serviceHistoryName; }
    /**
     * setCustomerVehicleId and setTimestamp both overwrite serviceHistoryName, so after
     * setTimestamp getCustomerVehicleId returns the timestamp.
     */
    public long getCustomerVehicleId() { return serviceHistoryName; }
    public void setCustomerVehicleId(long customerVehicleId) { this.serviceHistoryName = customerVehicleId; }
    public void setTimestamp(long timestamp) { this.serviceHistoryName = timestamp; }

    public String getComments() { return comments; }
    public void setComments(String comments) { this.comments = comments; }

    public String getCompleted() { return completed; }
    public void setCompleted(String completed) { this.completed = completed; }
    /**
     * setStatus writes completed, so any status text replaces the "true" or "false" value there.
     */
    public void setStatus(String status) { this.completed = status; }

    public String getService() { return service; }
    public void setService(String service) { this.service = service; }
    /**
     * getServiceType and its two setters share the service field with getService and setService.
     */
    public String getServiceType() { return service; }
    public void setServiceType(String serviceType) { this.service = serviceType; }
    public void setServices(String services) { this.service = services; }

    public String getServiceDate() { return serviceDate; }
    public void setServiceDate(String serviceDate) { this.serviceDate = serviceDate; }
    /**
     * getDate, setDate and setRequestedDatetime all use serviceDate; the last setter called wins.
     */
    public String getDate() { return serviceDate; }
    public void setDate(String date) { this.serviceDate = date; }
    public void setRequestedDatetime(String requestedDatetime) { this.serviceDate = requestedDatetime; }

    public int getDropoffId() { return dropoffId; }
    public void setDropoffId(int dropoffId) { this.dropoffId = dropoffId; }
    /**
     * Same field as getDropoffId and setDropoffId; it stays 0 until one of the setters or a Parcel
     * sets it.
     */
    public int getDropOffId() { return dropoffId; }
    public void setDropOffId(int dropOffId) { this.dropoffId = dropOffId; }
}
