package app.net.util;

/**
 * The array of the button order file being read: descriptions, titles or types.
 */
public enum ButtonArray {
    DESCS,
    TITLES,
    TYPES
}
