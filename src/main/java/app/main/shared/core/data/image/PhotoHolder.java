package app.main.shared.core.data.image;

import app.image.ImageSource;

/**
 * Hands a vehicle's photos to the full-screen viewer: photos is the comma list of photo URLs and
 * photoTask the ImageSource over it that the viewer's image loader pages through.
 */
public class PhotoHolder implements ImageSource {
    public static String photos;
    public static ImageSource photoTask;

    public final String[] urls;

    public PhotoHolder(String photos) {
        urls = photos.split(",");
    }

    @Override
    public Object getItem(int position) {
        return urls[position].trim();
    }

    @Override
    public int getPhotos() {
        return urls.length;
    }
}
