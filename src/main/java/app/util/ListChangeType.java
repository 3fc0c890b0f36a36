/*
 * Two kinds of list change, adding or removing an entry.
 */
package app.util;

public enum ListChangeType {

  ADD,
  REMOVE

}
