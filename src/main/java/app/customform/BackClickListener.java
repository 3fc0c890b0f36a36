package app.customform;

import android.content.DialogInterface;

public class BackClickListener implements DialogInterface.OnClickListener {
    public final CustomFormFragment2 owner;

    public BackClickListener(CustomFormFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.getActivity().onBackPressed();
    }
}
