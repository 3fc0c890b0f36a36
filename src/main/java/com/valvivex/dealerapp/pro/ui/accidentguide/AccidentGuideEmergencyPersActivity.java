/*
 * Shows the police, ambulance and fire department details stored for one accident and lets each be
 * edited. loadReport fetches the three reports from AccidentRepository by accidentId and copies
 * their values into the text views. Tapping a section calls an open*Form method, which passes the
 * current values to AccidentGuideFormActivity in edit mode under request code 100. When that form
 * returns RESULT_OK, the accident id it sends back replaces accidentId and the report reloads. The
 * back key returns accidentId to this screen's own caller.
 */
package com.valvivex.dealerapp.pro.ui.accidentguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.accident.data.AccidentRepository;
import app.accident.data.model.PoliceDeptInfo;
import app.accident.data.model.AmbulanceInfo;
import app.accident.data.model.FireDeptInfo;
import app.dealer.core.mobile.screens.accidentguide.AmbulanceInfoClickListener;
import app.dealer.core.mobile.screens.accidentguide.FireDeptClickListener;
import app.dealer.core.mobile.screens.accidentguide.PoliceInfoClickListener;

public class AccidentGuideEmergencyPersActivity extends Activity {
    public Context context;
    public AccidentRepository accidentStore;

    // Contains info from the last loaded report
    public PoliceDeptInfo policeReport;
    public AmbulanceInfo ambulanceReport;
    public FireDeptInfo fireDeptReport;

    /**
     * Read from the accidentId extra, -1 when absent. loadReport treats any negative value as no
     * record and skips loading.
     */
    public long accidentId;
    public LinearLayout policeInfoLayout, ambulanceInfoLayout, fireDeptInfoLayout;
    public TextView policeDeptNameView, officerNameView, badgeNumView, reportNumView;
    public TextView ambulanceCompView, ambulancePhoneView;
    public TextView fireDeptView, firePhoneView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_accident_guide_emergency_pers);

        context = this;
        accidentId = getIntent().getLongExtra("accidentId", -1);
        accidentStore = new AccidentRepository(this);
        policeInfoLayout = (LinearLayout) findViewById(R.id.proAccidentGuideEmergPersPoliceInfo);
        ambulanceInfoLayout = (LinearLayout) findViewById(R.id.proAccidentGuideEmergPersAmbulanceInfo);
        fireDeptInfoLayout = (LinearLayout) findViewById(R.id.proAccidentGuideEmergPersFireDeptInfo);
        policeDeptNameView = (TextView) findViewById(R.id.proAccidentGuideEmergPersPoliceDeptName);
        officerNameView = (TextView) findViewById(R.id.proAccidentGuideEmergPersOfficerName);
        badgeNumView = (TextView) findViewById(R.id.proAccidentGuideEmergPersBadgeNum);
        reportNumView = (TextView) findViewById(R.id.proAccidentGuideEmergPersReportNum);
        ambulanceCompView = (TextView) findViewById(R.id.proAccidentGuideEmergPersAmbulanceComp);
        ambulancePhoneView = (TextView) findViewById(R.id.proAccidentGuideEmergPersAmbulancePhone);
        fireDeptView = (TextView) findViewById(R.id.proAccidentGuideEmergPersFireDept);
        firePhoneView = (TextView) findViewById(R.id.proAccidentGuideEmergPersFirePhone);

        policeInfoLayout.setOnClickListener(new PoliceInfoClickListener(this));
        ambulanceInfoLayout.setOnClickListener(new AmbulanceInfoClickListener(this));
        fireDeptInfoLayout.setOnClickListener(new FireDeptClickListener(this));

        // Called last because loadReport writes into the text views bound above.
        loadReport();
    }

    /**
     * Reads policeReport's fields, so loadReport must first have run with a non-negative
     * accidentId. witnessType "policeOfficer" selects the form's police section, and the extra
     * keys are the same strings the form passes to fillField.
     */
    public final void openPoliceForm() {
        Intent goToFormActivity = new Intent(context, AccidentGuideFormActivity.class);
        goToFormActivity.putExtra("isEdit", true);
        goToFormActivity.putExtra("witnessType", "policeOfficer");
        goToFormActivity.putExtra("policeDept", policeReport.policeDept);
        goToFormActivity.putExtra("officerName", policeReport.officerName);
        goToFormActivity.putExtra("badgeNum", policeReport.badgeNum);
        goToFormActivity.putExtra("reportNum", policeReport.reportNum);
        goToFormActivity.putExtra("accidentId", accidentId);
        startActivityForResult(goToFormActivity, 100);
    }

    /**
     * Follows the same pattern as openPoliceForm with witnessType "ambulance". All three forms
     * share request code 100, so onActivityResult handles their results alike.
     */
    public final void openAmbulanceForm() {
        Intent goToFormActivity = new Intent(context, AccidentGuideFormActivity.class);
        goToFormActivity.putExtra("isEdit", true);
        goToFormActivity.putExtra("witnessType", "ambulance");
        goToFormActivity.putExtra("ambulanceComp", ambulanceReport.ambulanceComp);
        goToFormActivity.putExtra("ambulancePhone", ambulanceReport.ambulancePhone);
        goToFormActivity.putExtra("accidentId", accidentId);
        startActivityForResult(goToFormActivity, 100);
    }

    /**
     * witnessType "fireDept" selects the form's fire department section; fireDept and
     * fireDeptPhone are the keys the form fills from.
     */
    public final void openFireDeptForm() {
        Intent goToFormActivity = new Intent(context, AccidentGuideFormActivity.class);
        goToFormActivity.putExtra("isEdit", true);
        goToFormActivity.putExtra("witnessType", "fireDept");
        goToFormActivity.putExtra("fireDept", fireDeptReport.fireDept);
        goToFormActivity.putExtra("fireDeptPhone", fireDeptReport.fireDeptPhone);
        goToFormActivity.putExtra("accidentId", accidentId);
        startActivityForResult(goToFormActivity, 100);
    }

    /**
     * Load the record the user has selected
     */
    public final void loadReport() {
        // All three lookups and all eight setText calls run only for a non-negative id. With -1
        // the report fields and views keep their earlier contents.
        if (accidentId >= 0) {
            policeReport = accidentStore.getPoliceDept(accidentId);
            ambulanceReport = accidentStore.getAmbulance(accidentId);
            fireDeptReport = accidentStore.getFireDept(accidentId);

            policeDeptNameView.setText(policeReport.policeDept);
            officerNameView.setText(policeReport.officerName);
            badgeNumView.setText(policeReport.badgeNum);
            reportNumView.setText(policeReport.reportNum);
            ambulanceCompView.setText(ambulanceReport.ambulanceComp);
            ambulancePhoneView.setText(ambulanceReport.ambulancePhone);
            fireDeptView.setText(fireDeptReport.fireDept);
            firePhoneView.setText(fireDeptReport.fireDeptPhone);
        }
    }

    /**
     * Reloads the report after the form activity returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Load up the new report
            accidentId = intent.getLongExtra("accidentId", -1);

            loadReport();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK with the current accidentId before finishing, so the caller learns
        // the id even when a form created a new record. The event is still passed to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("accidentId", accidentId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
