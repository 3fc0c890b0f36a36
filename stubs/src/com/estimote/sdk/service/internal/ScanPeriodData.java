package com.estimote.sdk.service.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.beacon.scan.ScanPeriodDataCreator;

/**
 * Replaces the beacon SDK's scan period (com.estimote.sdk is not served): how long one scan runs
 * (b, ms) and how long the scanner then waits (c, ms); the field names are the callers'. Its
 * Parcelable creator is app/beacon/scan/ScanPeriodDataCreator, which reads b then c.
 */
public class ScanPeriodData implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ScanPeriodData> CREATOR = new ScanPeriodDataCreator();

    /** Scan time in ms. */
    public final long b;
    /** Wait time in ms. */
    public final long c;

    public ScanPeriodData(long scanPeriodMillis, long waitTimeMillis) {
        this.b = scanPeriodMillis;
        this.c = waitTimeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(b);
        out.writeLong(c);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanPeriodData && b == ((ScanPeriodData) o).b && c == ((ScanPeriodData) o).c;
    }

    @Override
    public int hashCode() {
        return (int) (b * 31 + c);
    }

    @Override
    public String toString() {
        return "ScanPeriodData{scanPeriodMillis=" + b + ", waitTimeMillis=" + c + "}";
    }
}
