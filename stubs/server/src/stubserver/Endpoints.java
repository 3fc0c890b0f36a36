package stubserver;

/**
 * Stand-in for the dealer's server: the registry of its endpoints, one class per area, one line each.
 */
public final class Endpoints {
    public static final Endpoint[] ALL = {
        new ConfigEndpoint(),
        new InventoryEndpoint(),
        new MailEndpoint(),
        new RewardsPointsEndpoint(),
        new NotificationSettingsEndpoint(),
        new CustomFormsEndpoint(),
        new NewsStaffEndpoint(),
        new PushEndpoint(),
        new LoyaltyEndpoint(),
        new GarageEndpoint(),
        new BeaconEndpoint(),
        new PackagesEndpoint(),
        new ServiceScheduleEndpoint(),
    };

    private Endpoints() {
    }
}
