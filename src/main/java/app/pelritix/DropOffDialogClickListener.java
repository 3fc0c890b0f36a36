package app.pelritix;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK of the drop-off confirmation: opens the garage with the intent the task built.
 */
public class DropOffDialogClickListener implements DialogInterface.OnClickListener {

    public final NewVehicleDropOffTask task;
    public final Intent intent;

    public DropOffDialogClickListener(NewVehicleDropOffTask task, Intent intent) {
        this.task = task;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.summary.startActivity(this.intent);
    }
}
