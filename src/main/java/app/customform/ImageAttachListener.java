/*
 * On a tap, starts a new upload record for the attachment's field, makes it the host's current
 * attachment, appends it to the host's responses and opens an image or video source dialog.
 */
package app.customform;

import android.view.View;
import android.widget.ImageView;

import app.accident.data.model.AttachmentUpload;
import app.accident.data.model.VehicleAttachment;

public class ImageAttachListener implements View.OnClickListener
{
    private final CustomScreenFragment    host;
    private final VehicleAttachment     attachment;

    public ImageAttachListener( CustomScreenFragment host, VehicleAttachment attachment )
    {
        this.host = host;
        this.attachment = attachment;
    }

    @Override
    public void onClick( View v )
    {
        AttachmentUpload    upload = new AttachmentUpload();
        // The clicked view must be an ImageView or the cast throws; the upload keeps a reference
        // to the view that was tapped.
        upload.imageView = ( ImageView ) v;
        host.attachment = upload;
        upload.fieldLabel = attachment.label;
        upload.type = attachment.elementType;
        host.responses.add( upload );
        // Only the exact type image-attachment opens the image dialog; every other type goes to
        // the video dialog.
        if (attachment.elementType.equals( "image-attachment" ))
        {
            host.showImageSourceDialog();
        }
        else
        {
            host.showVideoSourceDialog();
        }
    }
}
