package app.beacon.scan;

import com.estimote.sdk.Nearable;

import java.util.Comparator;

/** Orders nearables by name (d), then by identifier (b). */
public final class NameOrderComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        Nearable left = (Nearable) lhs;
        Nearable right = (Nearable) rhs;
        int byName = String.valueOf(left.d).compareTo(String.valueOf(right.d));
        return byName != 0 ? byName : String.valueOf(left.b).compareTo(String.valueOf(right.b));
    }
}
