/*
 * Plain holder of six boolean flags and an untyped entries list, with no behaviour of its own.
 */
package app.proximity.filter;

import java.util.List;

public class ProximityState {

    public boolean enabled;
    public boolean visible;
    public boolean connected;
    public boolean pending;
    public boolean active;
    public boolean stable;
    public List entries;
}
