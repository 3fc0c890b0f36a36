package com.valvivex.dealerapp.pro.ui.accidentguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valvivex.dealerapp.R;

import app.accident.data.AccidentRepository;
import app.util.StringUtils;
import app.dealer.core.mobile.data.model.OtherDriver;
import app.dealer.core.mobile.data.model.PoliceDeptInfo;
import app.dealer.core.mobile.data.model.AmbulanceInfo;
import app.dealer.core.mobile.data.model.FireDeptInfo;
import app.dealer.core.mobile.data.model.Witness;
import app.dealer.core.mobile.screens.accidentguide.FormSaveClickListener;
import app.dealer.core.mobile.screens.accidentguide.WitnessType;

/**
 * One form serves five record types. The "witnessType" extra selects which sections are visible
 * and which build method fits. "isEdit" marks a form opened on existing data, as opposed to a new
 * record.
 */
public class AccidentGuideFormActivity extends Activity {
    public WitnessType witnessType;
    public boolean isEdit;

    // Layouts shown depending on the witness type
    public LinearLayout witnessItemsLayout;
    public LinearLayout otherDriverItemsLayout;
    public LinearLayout policeItemsLayout;
    public LinearLayout ambulanceItemsLayout;
    public LinearLayout fireDeptItemsLayout;

    // Items used by witness and other driver
    public EditText nameEdit, phoneEdit, addressEdit, emailEdit;

    // Items used by other driver
    public EditText yearEdit, makeEdit, modelEdit, licNumberEdit, licPlateEdit;
    public EditText insCompanyEdit, policyNoEdit, insPhoneEdit;

    // Items used for police officer
    public EditText policeDeptEdit, officerNameEdit, badgeNumEdit, reportNumEdit;

    // Items used for ambulance
    public EditText ambulanceCompEdit, ambulancePhoneEdit;

    // Items used for fire dept
    public EditText fireDeptEdit, fireDeptPhoneEdit;

    public Button saveButton;

    public AccidentRepository accidentStore;

    public long accidentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_guide_form);

        accidentStore = new AccidentRepository(this);
        witnessItemsLayout = (LinearLayout) findViewById(R.id.accidentGuideFormWitnessItems);
        otherDriverItemsLayout = (LinearLayout) findViewById(R.id.accidentGuideFormOtherDriverItems);
        policeItemsLayout = (LinearLayout) findViewById(R.id.accidentGuideFormPoliceOfficerItems);
        ambulanceItemsLayout = (LinearLayout) findViewById(R.id.accidentGuideFormAmbulanceItems);
        fireDeptItemsLayout = (LinearLayout) findViewById(R.id.accidentGuideFormFireDeptItems);
        nameEdit = (EditText) findViewById(R.id.accidentGuideFormName);
        phoneEdit = (EditText) findViewById(R.id.accidentGuideFormPhoneNumber);
        addressEdit = (EditText) findViewById(R.id.accidentGuideFormAddress);
        emailEdit = (EditText) findViewById(R.id.accidentGuideFormEmail);
        yearEdit = (EditText) findViewById(R.id.accidentGuideFormYear);
        makeEdit = (EditText) findViewById(R.id.accidentGuideFormMake);
        modelEdit = (EditText) findViewById(R.id.accidentGuideFormModel);
        licNumberEdit = (EditText) findViewById(R.id.accidentGuideFormLicNumber);
        licPlateEdit = (EditText) findViewById(R.id.accidentGuideFormLicPlate);
        insCompanyEdit = (EditText) findViewById(R.id.accidentGuideFormInsCompany);
        policyNoEdit = (EditText) findViewById(R.id.accidentGuideFormPolicyNo);
        insPhoneEdit = (EditText) findViewById(R.id.accidentGuideFormInsPhone);
        policeDeptEdit = (EditText) findViewById(R.id.accidentGuideFormPoliceDept);
        officerNameEdit = (EditText) findViewById(R.id.accidentGuideFormOfficerName);
        badgeNumEdit = (EditText) findViewById(R.id.accidentGuideFormBadgeNum);
        reportNumEdit = (EditText) findViewById(R.id.accidentGuideFormReportNum);
        ambulanceCompEdit = (EditText) findViewById(R.id.accidentGuideFormAmbulanceComp);
        ambulancePhoneEdit = (EditText) findViewById(R.id.accidentGuideFormAmbulancePhone);
        fireDeptEdit = (EditText) findViewById(R.id.accidentGuideFormFireDept);
        fireDeptPhoneEdit = (EditText) findViewById(R.id.accidentGuideFormFireDeptPhone);
        saveButton = (Button) findViewById(R.id.accidentGuideFormSaveBtn);

        // -1 when the caller has no accident yet; every build method copies this into its record.
        accidentId = getIntent().getLongExtra("accidentId", -1);
        // The "witnessType" extra is required, since a missing one throws NullPointerException
        // here. Matching ignores case. An unknown value leaves witnessType null, so every section
        // stays hidden.
        if (getIntent().getStringExtra("witnessType").equalsIgnoreCase("witness")) {
            witnessType = WitnessType.WITNESS;
        } else if (getIntent().getStringExtra("witnessType").equalsIgnoreCase("otherDriver")) {
            witnessType = WitnessType.OTHER_DRIVER;
        } else if (getIntent().getStringExtra("witnessType").equalsIgnoreCase("policeOfficer")) {
            witnessType = WitnessType.POLICE_OFFICER;
        } else if (getIntent().getStringExtra("witnessType").equalsIgnoreCase("ambulance")) {
            witnessType = WitnessType.AMBULANCE;
        } else if (getIntent().getStringExtra("witnessType").equalsIgnoreCase("fireDept")) {
            witnessType = WitnessType.FIRE_DEPT;
        }

        // Defaults to false, meaning create mode.
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        long witnessId = getIntent().getLongExtra("witnessId", -1);

        // All sections are hidden first; the branch below shows only those for the current type.
        witnessItemsLayout.setVisibility(View.GONE);
        otherDriverItemsLayout.setVisibility(View.GONE);
        policeItemsLayout.setVisibility(View.GONE);
        ambulanceItemsLayout.setVisibility(View.GONE);
        fireDeptItemsLayout.setVisibility(View.GONE);

        // Show specific layouts depending on witness type
        if (witnessType == WitnessType.WITNESS) {
            StringUtils.fillField(this, "name", nameEdit);
            StringUtils.fillField(this, "address", addressEdit);
            StringUtils.fillField(this, "phone", phoneEdit);
            StringUtils.fillField(this, "email", emailEdit);

            witnessItemsLayout.setVisibility(View.VISIBLE);
        } else if (witnessType == WitnessType.OTHER_DRIVER) {
            StringUtils.fillField(this, "name", nameEdit);
            StringUtils.fillField(this, "address", addressEdit);
            StringUtils.fillField(this, "phone", phoneEdit);
            StringUtils.fillField(this, "email", emailEdit);
            StringUtils.fillField(this, "year", yearEdit);
            StringUtils.fillField(this, "make", makeEdit);
            StringUtils.fillField(this, "model", modelEdit);
            StringUtils.fillField(this, "licNumber", licNumberEdit);
            StringUtils.fillField(this, "licPlate", licPlateEdit);
            // The keys follow the record field names, not the view names. For example,
            // insCompanyEdit is keyed "insName" and policyNoEdit "policyNum", matching
            // OtherDriver.
            StringUtils.fillField(this, "insName", insCompanyEdit);
            StringUtils.fillField(this, "policyNum", policyNoEdit);
            StringUtils.fillField(this, "insPhone", insPhoneEdit);

            witnessItemsLayout.setVisibility(View.VISIBLE);
            otherDriverItemsLayout.setVisibility(View.VISIBLE);
        } else if (witnessType == WitnessType.POLICE_OFFICER) {
            // These keys are the extra names openPoliceForm puts, so existing values prefill the
            // form.
            StringUtils.fillField(this, "policeDept", policeDeptEdit);
            StringUtils.fillField(this, "officerName", officerNameEdit);
            StringUtils.fillField(this, "badgeNum", badgeNumEdit);
            StringUtils.fillField(this, "reportNum", reportNumEdit);

            policeItemsLayout.setVisibility(View.VISIBLE);
        } else if (witnessType == WitnessType.AMBULANCE) {
            StringUtils.fillField(this, "ambulanceComp", ambulanceCompEdit);
            StringUtils.fillField(this, "ambulancePhone", ambulancePhoneEdit);

            ambulanceItemsLayout.setVisibility(View.VISIBLE);
        } else if (witnessType == WitnessType.FIRE_DEPT) {
            StringUtils.fillField(this, "fireDept", fireDeptEdit);
            StringUtils.fillField(this, "fireDeptPhone", fireDeptPhoneEdit);

            fireDeptItemsLayout.setVisibility(View.VISIBLE);
        }

        saveButton.setOnClickListener(new FormSaveClickListener(this));
    }

    /**
     * The build methods read only the edit texts and accidentId; any text in a hidden section is
     * ignored unless its builder is called.
     */
    public final PoliceDeptInfo buildPoliceRecord() {
        PoliceDeptInfo policeReport = new PoliceDeptInfo();
        policeReport.policeDept = policeDeptEdit.getText().toString();
        policeReport.officerName = officerNameEdit.getText().toString();
        policeReport.badgeNum = badgeNumEdit.getText().toString();
        policeReport.reportNum = reportNumEdit.getText().toString();
        policeReport.accidentId = accidentId;
        return policeReport;
    }

    public final AmbulanceInfo buildAmbulanceRecord() {
        AmbulanceInfo ambulanceReport = new AmbulanceInfo();
        ambulanceReport.ambulanceComp = ambulanceCompEdit.getText().toString();
        ambulanceReport.ambulancePhone = ambulancePhoneEdit.getText().toString();
        ambulanceReport.accidentId = accidentId;
        return ambulanceReport;
    }

    public final FireDeptInfo buildFireDeptRecord() {
        FireDeptInfo fireDeptReport = new FireDeptInfo();
        fireDeptReport.fireDept = fireDeptEdit.getText().toString();
        fireDeptReport.fireDeptPhone = fireDeptPhoneEdit.getText().toString();
        fireDeptReport.accidentId = accidentId;
        return fireDeptReport;
    }

    public final Witness buildWitnessRecord() {
        Witness witness = new Witness();
        witness.name = nameEdit.getText().toString();
        witness.phone = phoneEdit.getText().toString();
        witness.address = addressEdit.getText().toString();
        witness.email = emailEdit.getText().toString();
        witness.accidentId = accidentId;
        return witness;
    }

    /**
     * Reuses the name, phone, address and email edits of the witness form.
     */
    public final OtherDriver buildOtherDriverRecord() {
        OtherDriver otherDriver = new OtherDriver();
        otherDriver.name = nameEdit.getText().toString();
        otherDriver.phone = phoneEdit.getText().toString();
        otherDriver.address = addressEdit.getText().toString();
        otherDriver.email = emailEdit.getText().toString();
        otherDriver.accidentId = accidentId;
        otherDriver.year = yearEdit.getText().toString();
        otherDriver.make = makeEdit.getText().toString();
        otherDriver.model = modelEdit.getText().toString();
        otherDriver.licNumber = licNumberEdit.getText().toString();
        otherDriver.licPlate = licPlateEdit.getText().toString();
        otherDriver.insName = insCompanyEdit.getText().toString();
        otherDriver.policyNum = policyNoEdit.getText().toString();
        otherDriver.insPhone = insPhoneEdit.getText().toString();
        otherDriver.accidentId = accidentId;

        return otherDriver;
    }

    /**
     * Inserts the new witness record.
     */
    public void createWitnessReport() {
        Witness witnessRecord = buildWitnessRecord();

        // Now create the witness in the database
        accidentId = accidentStore.insertWitness(witnessRecord);

        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Inserts the new other driver record.
     */
    public void createOtherDriverReport() {
        OtherDriver otherDriverRecord = buildOtherDriverRecord();

        // Now create the other driver in the database
        accidentId = accidentStore.insertOtherDriver(otherDriverRecord);

        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Inserts a new Police Report.
     */
    public void createPoliceReport() {
        PoliceDeptInfo policeReport = buildPoliceRecord();

        // Create the policeDept info record and set the current report
        accidentId = accidentStore.insertPoliceDept(policeReport);

        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Update the current Police Report.
     */
    public void updatePoliceReport() {
        // Updates keep accidentId unchanged, and the record carries it as its key.
        PoliceDeptInfo policeReport = buildPoliceRecord();

        // Update the policeDept info record and set the current report
        accidentStore.savePoliceDept(policeReport);
        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Inserts a new Ambulance Report.
     */
    public void createAmbulanceReport() {
        AmbulanceInfo ambulanceReport = buildAmbulanceRecord();

        // Create the ambulance info record and set the current report
        accidentId = accidentStore.insertAmbulance(ambulanceReport);
        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Update the current Ambulance Report.
     */
    public void updateAmbulanceReport() {
        AmbulanceInfo ambulanceReport = buildAmbulanceRecord();

        // Update the ambulance info record and set the current report
        accidentStore.saveAmbulance(ambulanceReport);
        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Inserts a new FireDept Report.
     */
    public void createFireDeptReport() {
        FireDeptInfo fireDeptReport = buildFireDeptRecord();

        // Create the fireDept info record and set the current report
        accidentId = accidentStore.insertFireDept(fireDeptReport);
        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Update the current FireDept Report.
     */
    public void updateFireDeptReport() {
        FireDeptInfo fireDeptReport = buildFireDeptRecord();

        // Update the fireDept info record and set the current report
        accidentStore.saveFireDept(fireDeptReport);
        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Updates Witness details and returns.
     */
    public void updateWitnessReport() {
        Witness witnessRecord = buildWitnessRecord();

        // Edit the accident in the database
        accidentStore.updateWitness(witnessRecord);

        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Updates Other Driver details and returns.
     */
    public void updateOtherDriverReport() {
        OtherDriver otherDriverRecord = buildOtherDriverRecord();

        // Edit the accident in the database
        accidentStore.updateOtherDriver(otherDriverRecord);

        // and setup the return info
        Intent intent = new Intent();
        intent.putExtra("accidentId", accidentId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
