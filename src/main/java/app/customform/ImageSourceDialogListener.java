/*
 * Acts on the choice made in an image source dialog by exact label text. The capture label opens
 * the camera through the owner, and the gallery label starts a chooser for any image content with
 * request code 6.
 */
package app.customform;

import android.content.DialogInterface;
import android.content.Intent;

public class ImageSourceDialogListener implements DialogInterface.OnClickListener {

    public final CharSequence[] sources;
    public final CustomFormFragment owner;

    public ImageSourceDialogListener(CustomFormFragment customFormFragment, CharSequence[] charSequenceArr) {
        owner = customFormFragment;
        sources = charSequenceArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The dialog's labels must equal these strings exactly; any other label does nothing.
        if (sources[item].equals("Capture image")) {
            owner.openCamera();
        } else if (sources[item].equals("Select from gallery")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            owner.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 6, null);
        }
    }
}
