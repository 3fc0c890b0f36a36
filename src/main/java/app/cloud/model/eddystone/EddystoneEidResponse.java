package app.cloud.model.eddystone;

import java.util.List;

/** Cloud answer to an Eddystone-EID look-up: the matching entries (EidEntry). */
public class EddystoneEidResponse {
    public List entries;
}
