package app.beacon.scan;

import com.estimote.sdk.Nearable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.beacon.model.BeaconType;
import com.estimote.sdk.NearableType;

/** Storage for previously seen nearables. {@linkplain #collectNearables(ScanFilterIndex)
 * Collecting} the current nearables fills an unknown name or type from the previous scan, if there
 * was any. The returned list is sorted with {@link #NAME_ORDER}.
 */
public class NearableCache {
  public static final Comparator NAME_ORDER = new NameOrderComparator();

  public final Set nearableIds = new HashSet<>(); // Set<String>
  public final Map nearablesById = new HashMap(); // HashMap<String, Nearable>

  public NearableCache() {}

  public boolean hasNearables() {
    return !nearableIds.isEmpty();
  }

  /**
   * Rebuilds the cache from this scan only, so nearables absent from it are dropped. A name of
   * "Unknown" or a type of UNKNOWN is taken from the previous entry with the same identifier.
   */
  public List collectNearables(ScanFilterIndex index) {
    List nearables = index.regionsFor(BeaconType.NEARABLE);
    Map updated = new HashMap(); // HashMap<String, Nearable>

    // Keyed by identifier; if one scan holds the same identifier twice, the later one wins.
    for (Object object : nearables) {
      Nearable nearable = (Nearable) object;
      // Only the immediately previous scan is consulted. A value missing for one scan cannot be
      // recovered later.
      if (nearablesById.containsKey(nearable.identifier)) {
        Nearable previous = (Nearable) nearablesById.get(nearable.identifier);
        Nearable replacement = new Nearable(
            nearable.identifier, nearable.r, // <- updating from new nearable
            nearable.f, nearable.c, ("Unknown".equals(nearable.name)) ? previous.name : nearable.name,
            nearable.e, nearable.g, nearable.h, nearable.i, nearable.j, nearable.k,
            nearable.l, nearable.n, nearable.o,
            (nearable.type == NearableType.UNKNOWN) ? previous.type : nearable.type,
            nearable.q
        );
        updated.put(replacement.identifier, replacement);
      } else {
        updated.put(nearable.identifier, nearable);
      }
    }
    nearablesById.clear();
    nearablesById.putAll(updated);
    // Sorting a new list leaves the cache map untouched.
    List<Nearable> nearableList = new ArrayList<>(nearablesById.values());
    Collections.sort(nearableList, NAME_ORDER);
    return nearableList;
  }
}
