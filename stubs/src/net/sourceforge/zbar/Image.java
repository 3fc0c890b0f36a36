package net.sourceforge.zbar;

/**
 * Replaces the ZBar barcode reader's image class (its native library does not load here): a frame
 * of width x height pixels. The format is not kept: the data is always read as "Y800" (one grey byte
 * per pixel, which is also the leading Y plane of a camera preview frame).
 */
public class Image {

    public final int width;
    public final int height;
    public byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
