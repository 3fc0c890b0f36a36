package stubserver;

/**
 * Stand-in for the dealer's server: one area's group of endpoints.
 */
public interface Endpoint {
    /**
     * Adds this area's paths with server.handle(path, handler).
     */
    void register(DealerServer server);
}
