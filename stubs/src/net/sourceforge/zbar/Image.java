package net.sourceforge.zbar;

/**
 * Replaces the ZBar barcode reader's image class (its native library does not load here): a frame
 * of width x height pixels in the given format. Only "Y800" (one grey byte per pixel, which is also
 * the leading Y plane of a camera preview frame) is read.
 */
public class Image {

    public final int width;
    public final int height;
    public final String format;
    public byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
