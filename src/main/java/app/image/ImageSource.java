package app.image;

/**
 * The images an ImageLoader pages through: their count and the data (URL) of each.
 */
public interface ImageSource {
    Object getItem(int position);

    int getPhotos();
}
