/*
 * Sends the form's save button to one of ten activity methods. The record type picks the report
 * kind and isEdit picks update or create. Both values are read from the activity when the click
 * happens.
 */
package app.dealer.core.mobile.screens.accidentguide;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideFormActivity;

/**
 * Saves the form as a new record or as an edit of an existing one, by record type.
 */
public class FormSaveClickListener implements View.OnClickListener {
    public final AccidentGuideFormActivity activity;

    public FormSaveClickListener(AccidentGuideFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Enum constants are compared by identity. A null witnessType matches no branch, so the
        // click saves nothing.
        if (activity.witnessType == WitnessType.WITNESS) {
            // For example, when the activity holds AMBULANCE with isEdit false,
            // createAmbulanceReport runs; with isEdit true, updateAmbulanceReport runs instead.
            if (activity.isEdit) {
                activity.updateWitnessReport();
            } else {
                activity.createWitnessReport();
            }
        } else if (activity.witnessType == WitnessType.OTHER_DRIVER) {
            if (activity.isEdit) {
                activity.updateOtherDriverReport();
            } else {
                activity.createOtherDriverReport();
            }
        } else if (activity.witnessType == WitnessType.POLICE_OFFICER) {
            if (activity.isEdit) {
                activity.updatePoliceReport();
            } else {
                activity.createPoliceReport();
            }
        } else if (activity.witnessType == WitnessType.AMBULANCE) {
            if (activity.isEdit) {
                activity.updateAmbulanceReport();
            } else {
                activity.createAmbulanceReport();
            }
        } else if (activity.witnessType == WitnessType.FIRE_DEPT) {
            if (activity.isEdit) {
                activity.updateFireDeptReport();
            } else {
                activity.createFireDeptReport();
            }
        }
    }
}
