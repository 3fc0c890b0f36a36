/*
 * Handles a tap on an attachment field's image: it creates an upload record tied to the tapped
 * view and to the field's label and response type, and stores it on the owning form fragment. The
 * same record becomes the fragment's selected attachment and is appended to its attachment list.
 * The image or video picker then opens according to the response type.
 */
package app.customform;

import android.view.View;
import android.widget.ImageView;

import app.accident.data.model.AttachmentUpload;
import app.accident.data.model.FormField;

public class AttachmentClickListener implements View.OnClickListener {

    public final FormField attachmentInfo;
    public final CustomFormFragment owner;

    public AttachmentClickListener(CustomFormFragment customFormFragment, FormField attachmentInfo) {
        owner = customFormFragment;
        this.attachmentInfo = attachmentInfo;
    }

    @Override
    public void onClick(View view) {
        AttachmentUpload recordUpload = new AttachmentUpload();
        // The cast needs this listener to be set only on ImageView instances; any other view
        // throws ClassCastException here.
        recordUpload.imageView = (ImageView) view;
        // The upload is marked selected and added to attachments before a picker opens.
        owner.selectedAttachment = recordUpload;
        recordUpload.fieldLabel = attachmentInfo.label;
        recordUpload.type = attachmentInfo.responseType;
        owner.attachments.add(recordUpload);
        // Any response type other than image_attachment, including an unknown one, opens the video
        // picker.
        if (attachmentInfo.responseType.equals("image_attachment")) {
            owner.showImagePicker();
        } else {
            owner.showVideoPicker();
        }
    }
}
