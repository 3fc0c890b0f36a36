/*
 * Empty class that declares no fields, methods or constructors.
 */
package app.dealer.ui;

public class EmptyStubB {
}
