package app.customform;

import android.view.View;

import app.data.form.VehicleAttachment;

public class AttachmentOpenListener implements View.OnClickListener
{
    private final CustomFormFragment    host;
    private final VehicleAttachment     attachment;

    public AttachmentOpenListener( CustomFormFragment host, VehicleAttachment attachment )
    {
        this.host = host;
        this.attachment = attachment;
    }

    @Override
    public void onClick( View v )
    {
        // A url containing "aws-signed-url" passes true as the fourth argument. A null url, or any
        // other url, passes false.
        if (this.attachment.url != null && this.attachment.url.contains( "aws-signed-url" ))
        {
            CustomFormFragment.submitFormFor( host, attachment.key, attachment.url, true, attachment.id );
        }
        else
        {
            CustomFormFragment.submitFormFor( host, attachment.key, attachment.url, false, attachment.id );
        }
    }
}
