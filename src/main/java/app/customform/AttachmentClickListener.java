package app.customform;

import android.view.View;
import android.widget.ImageView;

import app.accident.data.model.AttachmentUpload;
import app.accident.data.model.FormField;

public class AttachmentClickListener implements View.OnClickListener {

    public final FormField attachmentInfo;
    public final CustomFormFragment2 owner;

    public AttachmentClickListener(CustomFormFragment2 customFormFragment, FormField attachmentInfo) {
        owner = customFormFragment;
        this.attachmentInfo = attachmentInfo;
    }

    @Override
    public void onClick(View view) {
        AttachmentUpload recordUpload = new AttachmentUpload();
        // The listener must sit on an ImageView.
        recordUpload.imageView = (ImageView) view;
        // The upload is marked pending and added to responses before a picker opens.
        owner.pendingAttachment = recordUpload;
        recordUpload.fieldName = attachmentInfo.name;
        recordUpload.fieldType = attachmentInfo.type;
        owner.responses.add(recordUpload);
        // Any type other than image_attachment opens the video picker.
        if (attachmentInfo.type.equals("image_attachment")) {
            owner.showImagePicker();
        } else {
            owner.showVideoPicker();
        }
    }
}
