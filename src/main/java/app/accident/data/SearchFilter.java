package app.accident.data;

/**
 * The steps and filter rows of the inventory search. The ordinal is what InventorySearchData and
 * the search tasks switch on and what a Parcel stores, so the order is fixed: BASE 0, LOCATION 1,
 * NEWUSED 2, YEAR 3, MAKE 4, MODEL 5, STYLE 6, PRICE 7.
 */
public enum SearchFilter {
    BASE,
    LOCATION,
    NEWUSED,
    YEAR,
    MAKE,
    MODEL,
    STYLE,
    PRICE
}
