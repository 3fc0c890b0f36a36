package app.image;

/**
 * How an ImageLoader's images are shown; a loader without a mode shows them full size.
 */
public enum ImageLoadMode {
    THUMBNAIL
}
