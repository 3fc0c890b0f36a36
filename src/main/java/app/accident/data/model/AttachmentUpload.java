package app.accident.data.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.UUID;

/**
 * An image or video picked for one attachment field of a form, and its upload: the signed PUT
 * address (uploadUrl) and the public address the form then sends as the field's response (value).
 */
public class AttachmentUpload {
    public ImageView imageView;
    public Bitmap bitmap;
    public Uri uri;
    public String fieldLabel;
    /** "image_attachment"/"video_attachment" (custom forms) or "image-attachment"/"video-attachment" (custom screens). */
    public String type;
    public String value;
    public String uploadUrl;
    /** File name without extension; each attachment gets its own, so uploads don't overwrite each other. */
    public String fileName;
    /** The task asking for the signed addresses. */
    public AsyncTask task;
    /** The task sending the file. */
    public AsyncTask uploadTask;

    public AttachmentUpload() {
        fileName = UUID.randomUUID().toString();
    }
}
