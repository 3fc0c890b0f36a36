/*
 * Handles the image source dialog by matching the chosen label exactly. Capture starts the
 * fragment's photo capture, gallery opens a chooser for any image type with request code 6 for the
 * fragment's result handling, and any other label does nothing.
 */
package app.customform;

import android.content.DialogInterface;
import android.content.Intent;

public class ImagePickerListener implements DialogInterface.OnClickListener {
    public final CharSequence[] options;
    public final CustomScreenFragment owner;

    public ImagePickerListener(CustomScreenFragment owner,
                               CharSequence[] options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (options[which].equals("Capture image")) {
            CustomScreenFragment.callCapturePhoto(owner);

        } else if (options[which].equals("Select from gallery")) {
            Intent openGallery = new Intent();
            openGallery.setAction(Intent.ACTION_GET_CONTENT);
            openGallery.setType("image/*");
            owner.startActivityForResult(Intent.createChooser(openGallery, "Select Picture"), 6, null);
        }
    }
}
