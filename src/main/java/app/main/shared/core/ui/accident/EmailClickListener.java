/*
 * Builds a plain-text report of one accident from its stored witnesses, other parties, police,
 * ambulance, fire department and notes, then offers it through a chooser. Each section is read
 * from a repository opened with the record screen's context and appended in a fixed order, with
 * every field going through line. When no accident id is set, the body stays empty but the chooser
 * still opens.
 */
package app.main.shared.core.ui.accident;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.accidentguide.AccidentGuideRecordActivity;

import app.accident.data.AccidentRepository;
import app.accident.data.model.AmbulanceInfo;
import app.accident.data.model.FireDeptInfo;
import app.accident.data.model.OtherDriver;
import app.accident.data.model.PoliceDeptInfo;
import app.accident.data.model.Witness;

import java.util.List;

/**
 * Sends the recorded accident as plain text through the mail apps.
 */
public class EmailClickListener implements View.OnClickListener {
    public final AccidentGuideRecordActivity activity;

    public EmailClickListener(AccidentGuideRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StringBuilder body = new StringBuilder();
        long accidentId = activity.accidentId;
        // A negative accidentId skips every section, so nothing is read from the store.
        if (accidentId >= 0) {
            AccidentRepository accidentStore = new AccidentRepository(activity.context);

            List witnesses = accidentStore.getWitnesses(accidentId);
            body.append("Witnesses\n");
            for (int i = 0; i < witnesses.size(); i++) {
                Witness w = (Witness) witnesses.get(i);
                line(body, "Name", w.name);
                line(body, "Phone", w.phone);
                line(body, "Address", w.address);
                line(body, "Email", w.email);
                // A blank line separates one person from the next.
                body.append("\n");
            }

            List drivers = accidentStore.getOtherDrivers(accidentId);
            body.append("\nOther Party\n");
            for (int i = 0; i < drivers.size(); i++) {
                OtherDriver d = (OtherDriver) drivers.get(i);
                line(body, "Name", d.name);
                line(body, "Phone", d.phone);
                line(body, "Address", d.address);
                line(body, "Email", d.email);
                // Year, make and model are joined with spaces into a single line.
                line(body, "Vehicle", d.year + " " + d.make + " " + d.model);
                line(body, "License Number", d.licenseNumber);
                line(body, "License Plate", d.licensePlate);
                line(body, "Insurance Company", d.insuranceName);
                line(body, "Policy Number", d.policyNumber);
                line(body, "Insurance Phone", d.insurancePhone);
                body.append("\n");
            }

            PoliceDeptInfo police = accidentStore.getPoliceDept(accidentId);
            body.append("\nPolice\n");
            line(body, "Department", police.policeDept);
            line(body, "Officer", police.officerName);
            line(body, "Badge Number", police.badgeNum);
            line(body, "Report Number", police.reportNum);

            AmbulanceInfo ambulance = accidentStore.getAmbulance(accidentId);
            body.append("\nAmbulance\n");
            line(body, "Company", ambulance.ambulanceComp);
            line(body, "Phone", ambulance.ambulancePhone);

            FireDeptInfo fireDept = accidentStore.getFireDept(accidentId);
            body.append("\nFire Department\n");
            line(body, "Name", fireDept.fireDept);
            line(body, "Phone", fireDept.fireDeptPhone);

            // The notes are appended as returned, with no "Label:" prefix.
            body.append("\nNotes\n").append(accidentStore.getNotes(accidentId)).append("\n");
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Accident Report");
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        // createChooser shows the picker with this title each time instead of going straight to a
        // remembered default app.
        activity.startActivity(Intent.createChooser(intent, "Send Accident Report"));
    }

    /**
     * Appends "Label: value" and a newline. A null value becomes "", so label "Phone" with null
     * gives "Phone: " followed by the newline.
     */
    public static void line(StringBuilder body, String label, String value) {
        body.append(label).append(": ").append(value != null ? value : "").append("\n");
    }
}
