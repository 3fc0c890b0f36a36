/*
 * Rebuilds ScanPeriodData from a Parcel for Android's Parcelable machinery.
 */
package app.beacon.scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.sdk.service.internal.ScanPeriodData;

public final class ScanPeriodDataCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel parcel) {
    // The reads go scan millis first, then wait millis. The writer must use the same order.
    long scanMillis = parcel.readLong();
    long waitMillis = parcel.readLong();
    return new ScanPeriodData(scanMillis, waitMillis);
  }

  @Override
  public Object[] newArray(int size) {
    return new ScanPeriodData[size];
  }
}
