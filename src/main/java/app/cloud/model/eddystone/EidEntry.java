package app.cloud.model.eddystone;

/** One beacon the cloud registry returns for an Eddystone-EID key; kept in EddystoneEID as is. */
public class EidEntry {
}
