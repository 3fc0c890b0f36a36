package app.chat.ui;

import android.content.DialogInterface;

/**
 * "Cancel" of the No Thanks dialog: closes it and leaves the payment request as it is.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public final NoThanksClickListener owner;

    public CancelClickListener(NoThanksClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
