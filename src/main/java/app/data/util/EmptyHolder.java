/*
 * Has no members; the DropOffSaveTask constructor takes one and ignores it.
 */
package app.data.util;

public class EmptyHolder {
}
