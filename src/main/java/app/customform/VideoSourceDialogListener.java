/*
 * Acts on the choice in a video source dialog by exact label text. The capture label starts video
 * capture through the fragment, and the gallery label opens a chooser for any video content. It
 * uses request code 8, apart from the image gallery's 6, so the two results can be told apart. Any
 * other label does nothing.
 */
package app.customform;

import android.content.DialogInterface;
import android.content.Intent;

public class VideoSourceDialogListener implements DialogInterface.OnClickListener {

    public final CharSequence[] options;
    public final CustomFormFragment owner;

    public VideoSourceDialogListener(CustomFormFragment customFormFragment, CharSequence[] charSequenceArr) {
        owner = customFormFragment;
        options = charSequenceArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        if (options[item].equals("Capture video")) {
            CustomFormFragment.openVideoCapture(owner);
        } else if (options[item].equals("Select from gallery")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            owner.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8, null);
        }
    }
}
