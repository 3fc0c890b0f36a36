/*
 * Memberless class whose type appears as a parameter of both staff directory task constructors.
 */
package app.dealer.ui;

public class EmptyStubA {

}
