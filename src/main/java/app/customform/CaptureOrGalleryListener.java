/*
 * Handles a choice in a video source dialog by matching the chosen label's text: one label starts
 * capture through the host, the other opens a chooser for picking a video.
 */
package app.customform;

import android.content.DialogInterface;
import android.content.Intent;

public class CaptureOrGalleryListener implements DialogInterface.OnClickListener
{
    private final CustomScreenFragment host;
    private final CharSequence[] options;

    public CaptureOrGalleryListener( CustomScreenFragment host, CharSequence[] options )
    {
        this.host = host;
        this.options = options;
    }

    @Override
    public void onClick( DialogInterface di, int i )
    {
        // Matching is by exact label text, so the options array must hold these strings; any other
        // label does nothing.
        if (options[i].equals( "Capture video"))
        {
            CustomScreenFragment.captureVideo( host );
        }
        else if (options[i].equals( "Select from gallery" ))
        {
            Intent i1 = new Intent();
            i1.setAction( Intent.ACTION_GET_CONTENT );
            i1.setType( "video/*" );
            // The picked video comes back to the host under request code 8.
            host.startActivityForResult( Intent.createChooser( i1, "Select Picture" ), 8, null );
        }
    }
}
