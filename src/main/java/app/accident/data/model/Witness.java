package app.accident.data.model;

/**
 * One witness of an accident, a row of the "witnesses" table flagged "0".
 */
public class Witness {
    public long id;
    public String name;
    public String phone;
    public String address;
    public String email;
    public long accidentId;
}
