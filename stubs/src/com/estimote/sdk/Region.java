package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Replaces the beacon SDK's region (com.estimote.sdk is not served): an identifier and the
 * iBeacon proximity UUID, major and minor a beacon must match; a null value matches any.
 * Parcelable, since it travels to the beacon service in a Bundle. Regions with the same
 * identifier are equal, so starting a region again replaces the earlier request.
 */
public class Region implements Parcelable {

    public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    public final String identifier;
    public final UUID proximityUUID;
    public final Integer major;
    public final Integer minor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        if (identifier == null) {
            throw new NullPointerException("identifier cannot be null");
        }
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    protected Region(Parcel in) {
        this.identifier = in.readString();
        String uuid = in.readString();
        this.proximityUUID = uuid == null ? null : UUID.fromString(uuid);
        this.major = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minor = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getIdentifier() {
        return identifier;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identifier);
        out.writeString(proximityUUID == null ? null : proximityUUID.toString());
        out.writeValue(major);
        out.writeValue(minor);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && identifier.equals(((Region) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return "Region{identifier='" + identifier + "', proximityUUID=" + proximityUUID + ", major=" + major
                + ", minor=" + minor + "}";
    }
}
