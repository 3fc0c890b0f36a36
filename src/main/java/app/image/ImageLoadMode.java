package app.image;

/**
 * How an ImageLoader's images are shown: full size or as grid thumbnails.
 */
public enum ImageLoadMode {
    NORMAL,
    THUMBNAIL
}
