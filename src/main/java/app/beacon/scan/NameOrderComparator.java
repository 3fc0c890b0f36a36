/*
 * The Comparator is raw, so both arguments are cast to Nearable, and any other object throws
 * ClassCastException.
 */
package app.beacon.scan;

import com.estimote.sdk.Nearable;

import java.util.Comparator;

/** Orders nearables by name, then by identifier. */
public final class NameOrderComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        Nearable left = (Nearable) lhs;
        Nearable right = (Nearable) rhs;
        // String.valueOf turns a null name into the text "null", so a null name sorts as that text
        // instead of throwing.
        int byName = String.valueOf(left.name).compareTo(String.valueOf(right.name));
        return byName != 0 ? byName : String.valueOf(left.identifier).compareTo(String.valueOf(right.identifier));
    }
}
