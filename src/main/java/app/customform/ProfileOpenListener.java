/*
 * Dialog button handler that opens the profile screen, passing the host's form id under
 * CUSTOM_FORM_ID and asking for a result under request code 5.
 */
package app.customform;

import android.content.DialogInterface;
import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfileOpenListener implements DialogInterface.OnClickListener
{
    private final CustomScreenFragment host;

    public ProfileOpenListener( CustomScreenFragment host )
    {
        this.host = host;
    }

    @Override
    public void onClick( DialogInterface di, int i1 )
    {
        Intent i = new Intent( host.getActivity(), ProfileActivity.class );
        i.putExtra( "CUSTOM_FORM_ID", host.formId );
        // Started from the activity rather than the fragment, so the result is delivered to the
        // activity's onActivityResult.
        host.getActivity().startActivityForResult( i, 5 );
    }
}
