package app.garage.vehicle;

/**
 * Has no members; the detail screen's tasks take one in their constructors and ignore it.
 */
public class VehicleDataStore {
}
