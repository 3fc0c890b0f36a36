package app.accident.data;

import android.content.DialogInterface;
import android.view.View;

/**
 * "Not Now" in the update dialog: closes it and hides the settings screen's loading view.
 */
public class NotNowClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (UpdateDialogs.getLoadingView() != null) {
            UpdateDialogs.getLoadingView().setVisibility(View.GONE);
        }
    }
}
