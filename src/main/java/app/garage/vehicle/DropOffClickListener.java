/*
 * Passes each drop-off button click to the detail fragment's static handleDropOff, using the
 * fragment held since construction.
 */
package app.garage.vehicle;

import android.view.View;

/**
 * The detail screen's drop-off button.
 */
public class DropOffClickListener implements View.OnClickListener
{
    private final MyGarageDetailFragment host;

    public DropOffClickListener( MyGarageDetailFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( View v )
    {
        MyGarageDetailFragment.handleDropOff( host );
    }
}
