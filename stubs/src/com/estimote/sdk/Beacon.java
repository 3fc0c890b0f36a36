/*
 * Holds one beacon reading in final fields. writeToParcel and CREATOR must keep the same order:
 * UUID, address, major, minor, measuredPower, rssi. Equality and hash use only UUID, major, minor
 * and address, so readings that differ only in rssi or power are equal.
 */
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Replaces the beacon SDK's beacon (com.estimote.sdk is not served): one iBeacon advertisement,
 * as read by IBeaconParser. Parcelable, since the service sends beacons back in a Bundle.
 */
public class Beacon implements Parcelable {

    public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(UUID.fromString(in.readString()), new MacAddress(in.readString()), in.readInt(),
                    in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    public final UUID proximityUUID;
    public final MacAddress macAddress;
    public final int major;
    public final int minor;
    /** Calibrated RSSI at 1 m, as advertised. */
    public final int measuredPower;
    public final int rssi;

    public Beacon(UUID proximityUUID, MacAddress macAddress, int major, int minor, int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(proximityUUID.toString());
        out.writeString(macAddress.address);
        out.writeInt(major);
        out.writeInt(minor);
        out.writeInt(measuredPower);
        out.writeInt(rssi);
    }

    /** Same UUID, major, minor and sender. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Beacon)) {
            return false;
        }
        Beacon that = (Beacon) o;
        return major == that.major && minor == that.minor && proximityUUID.equals(that.proximityUUID)
                && macAddress.equals(that.macAddress);
    }

    @Override
    public int hashCode() {
        return ((proximityUUID.hashCode() * 31 + major) * 31 + minor) * 31 + macAddress.hashCode();
    }

    @Override
    public String toString() {
        return "Beacon{macAddress=" + macAddress + ", proximityUUID=" + proximityUUID + ", major=" + major
                + ", minor=" + minor + ", measuredPower=" + measuredPower + ", rssi=" + rssi + "}";
    }
}
