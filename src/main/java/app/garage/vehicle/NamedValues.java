/*
 * Holds a name with a list of string values kept in the order they were added.
 */
package app.garage.vehicle;

import java.util.ArrayList;
import java.util.List;

public class NamedValues {
    public String name;
    public List values;

    public NamedValues( String name ) {
        this.name = name;
        this.values = new ArrayList();
    }

    public void addValue( String value ) {
        this.values.add( value );
    }

    /**
     * Throws IndexOutOfBoundsException when no value has been added.
     */
    public String getFirstValue() {
        return (String) this.values.get( 0 );
    }
}
