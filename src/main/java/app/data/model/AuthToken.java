package app.data.model;

/**
 * The one row of the SQLite "setting" table (SettingDao): the session the dealer's cloud issued,
 * sent as the header "Authorization: scheme credentials". id is 0 until the row is stored.
 */
public class AuthToken {
    public long id;
    public String scheme;
    public String credentials;
    public String username;
    public String password;
    public String lastNumber;
    public boolean guest;

    public void setId(long id) {
        this.id = id;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLastNumber(String lastNumber) {
        this.lastNumber = lastNumber;
    }
}
