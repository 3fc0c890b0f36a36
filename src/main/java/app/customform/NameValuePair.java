/*
 * Holds one name and value; the fragment and key given to the constructor are not stored.
 */
package app.customform;

public class NameValuePair {

    public String name;
    public String value;

    public NameValuePair(CustomScreenFragment customFormFragment, String key, String name, String value) {
        this.name = name;
        this.value = value;
    }
}
