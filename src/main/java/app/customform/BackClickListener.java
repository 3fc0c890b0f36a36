/*
 * Dialog button handler that closes the owning form by running the activity's back navigation,
 * whichever button was pressed.
 */
package app.customform;

import android.content.DialogInterface;

public class BackClickListener implements DialogInterface.OnClickListener {
    public final CustomFormFragment owner;

    public BackClickListener(CustomFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.getActivity().onBackPressed();
    }
}
