package app.beacon.scan;

import android.os.Messenger;

import com.estimote.sdk.Region;

/** {@link RegionBeacons} subclass with previous timestamp remembered for recency filter. */
public class TimedRegionEntry extends RegionBeacons {
  public boolean flag;
  public long lastSeenTime = -1;

  public TimedRegionEntry(Region region, Messenger messenger) {
    super(region, messenger);
  }

  /**
   * -1 means never seen. The bound is strict: seen at 1000, with now 6000 and max age 5000, this
   * gives false.
   */
  public boolean isRecentlySeen(long nowMillis, long maxAgeMillis) {
    return lastSeenTime != -1 && (nowMillis - lastSeenTime) < maxAgeMillis;
  }
}
