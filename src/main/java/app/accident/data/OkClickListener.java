/*
 * Closes the dialog and does nothing else; the button index is not read.
 */
package app.accident.data;

import android.content.DialogInterface;

/**
 * "OK" in the no-update dialog.
 */
public class OkClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
