/*
 * When the dialog button is pressed, opens the profile activity with the owner's custom form id as
 * CUSTOM_FORM_ID and request code 5. Because the activity starts it, the result goes to the
 * activity's onActivityResult, not straight to the fragment.
 */
package app.customform;

import android.content.DialogInterface;
import android.content.Intent;

import com.valvivex.dealerapp.pro.ui.ProfileActivity;

public class ProfileOpenClickListener implements DialogInterface.OnClickListener {

    public final CustomFormFragment owner;

    public ProfileOpenClickListener(CustomFormFragment customFormFragment) {
        owner = customFormFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent profile = new Intent(owner.getActivity(), ProfileActivity.class);
        profile.putExtra("CUSTOM_FORM_ID", owner.customFormId);
        owner.getActivity().startActivityForResult(profile, 5);
    }
}
