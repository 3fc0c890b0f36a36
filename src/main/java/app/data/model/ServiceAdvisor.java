package app.data.model;

/**
 * A service advisor of the selected location: the id sent with a service request and the name
 * shown.
 */
public class ServiceAdvisor {

    public String id;
    public String name;
}
