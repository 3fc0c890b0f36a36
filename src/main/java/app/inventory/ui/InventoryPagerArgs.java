/*
 * Empty type used as the argument of InventoryFragmentPagerAdapter's constructor.
 */
package app.inventory.ui;

public class InventoryPagerArgs {
}
