/*
 * Responds to the host's toggle: when it is checked after the click, the host's applyToggle runs;
 * otherwise the toggle is only set unchecked.
 */
package app.garage.vehicle;

import android.view.View;

public class ToggleListener implements View.OnClickListener
{
    private final MyGarageDetailFragment host;

    public ToggleListener( MyGarageDetailFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( final View v )
    {

        if (host.toggle.isChecked())
        {
            MyGarageDetailFragment.applyToggle( host );
        }
        else
        {
            host.toggle.setChecked( false );
        }
    }

}
