package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Replaces the beacon SDK's secure region (com.estimote.sdk is not served): a Region whose beacons
 * advertise a secure UUID and are only matched once resolved through the cloud. The service code
 * in the tree only tests for this type.
 */
public class SecureRegion extends Region {

    public static final Parcelable.Creator<SecureRegion> CREATOR = new Parcelable.Creator<SecureRegion>() {
        @Override
        public SecureRegion createFromParcel(Parcel in) {
            return new SecureRegion(in);
        }

        @Override
        public SecureRegion[] newArray(int size) {
            return new SecureRegion[size];
        }
    };

    public SecureRegion(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        super(identifier, proximityUUID, major, minor);
    }

    protected SecureRegion(Parcel in) {
        super(in);
    }
}
