package app.accident.data.model;

/**
 * A manufacturer with its news feeds. manId is matched against the location's manufacturerIds.
 */
public class Manufacturer {
    public String manId;
    public String name;
    public SocialSource[] sources;
}
