/*
 * Click handler that asks the host fragment to submit an attachment's command, URI and label, plus
 * a flag telling whether the URI is a signed link.
 */
package app.customform;

import android.view.View;

import app.accident.data.model.VehicleAttachment;

public class AttachmentOpenListener implements View.OnClickListener
{
    private final CustomScreenFragment    host;
    private final VehicleAttachment     attachment;

    public AttachmentOpenListener( CustomScreenFragment host, VehicleAttachment attachment )
    {
        this.host = host;
        this.attachment = attachment;
    }

    @Override
    public void onClick( View v )
    {
        // The flag is true only for a non-null URI containing the marker text; a null URI takes
        // the else branch and is still passed on with the flag false.
        if (this.attachment.uri != null && this.attachment.uri.contains( "aws-signed-url" ))
        {
            CustomScreenFragment.callSubmitForm( host, attachment.command, attachment.uri, true, attachment.label );
        }
        else
        {
            CustomScreenFragment.callSubmitForm( host, attachment.command, attachment.uri, false, attachment.label );
        }
    }
}
