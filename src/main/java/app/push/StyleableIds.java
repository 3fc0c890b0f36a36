/*
 * Holds two shared constant int arrays of attribute ids, with one and two entries.
 */
package app.push;

// Styleable attribute id arrays.
public final class StyleableIds {

    public static final int[] attrIdsFirst = new int[]{
            16842828
    };

    public static final int[] attrIdsSecond = new int[]{
            16843364,
            2130969081
    };
}
