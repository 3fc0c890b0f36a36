package app.beacon.util;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Proximity UUIDs that secure beacons advertise in place of their real one; such a beacon is only
 * reported once the cloud has resolved it. The tree names no such UUID, so the set starts empty.
 * Also imported as app.internal.secure.KnownUuids; this is the one class.
 */
public class KnownUuids {

    public static final Set<UUID> secureUuids = new HashSet<>();
}
