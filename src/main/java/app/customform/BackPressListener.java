/*
 * Dialog button handler that makes the host fragment's activity run its back-press handling,
 * whichever button index was pressed.
 */
package app.customform;

import android.content.DialogInterface;

public class BackPressListener implements DialogInterface.OnClickListener
{
    private final CustomScreenFragment host;

    public BackPressListener( CustomScreenFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( DialogInterface di, int i1 )
    {
        host.getActivity().onBackPressed();
    }
}
