package com.estimote.sdk.service.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.beacon.scan.ScanPeriodDataCreator;

/**
 * Replaces the beacon SDK's scan period (com.estimote.sdk is not served): how long one scan runs
 * and how long the scanner then waits, in ms. Its Parcelable creator is
 * app/beacon/scan/ScanPeriodDataCreator, which reads scanPeriodMillis then waitTimeMillis.
 */
public class ScanPeriodData implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ScanPeriodData> CREATOR = new ScanPeriodDataCreator();

    /** Scan time in ms. */
    public final long scanPeriodMillis;
    /** Wait time in ms. */
    public final long waitTimeMillis;

    public ScanPeriodData(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        this.waitTimeMillis = waitTimeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(scanPeriodMillis);
        out.writeLong(waitTimeMillis);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanPeriodData && scanPeriodMillis == ((ScanPeriodData) o).scanPeriodMillis && waitTimeMillis == ((ScanPeriodData) o).waitTimeMillis;
    }

    @Override
    public int hashCode() {
        return (int) (scanPeriodMillis * 31 + waitTimeMillis);
    }

    @Override
    public String toString() {
        return "ScanPeriodData{scanPeriodMillis=" + scanPeriodMillis + ", waitTimeMillis=" + waitTimeMillis + "}";
    }
}
