/*
 * Validates the first scheduling step when Next is tapped and either explains what blocks progress
 * or moves on to step 2. The checks run in a fixed order: profile present, make serviced by the
 * location, vehicle chosen, migration needed, service package matched. The first check that
 * applies decides the outcome. When none blocks, step 2 is started for a result with the vehicle,
 * coupon, package and an analytics parameter string.
 */
package app.pelritix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ServicePackage;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep1;
import com.valvivex.dealerapp.pro.ui.pelritix.SchedulePelriTixStep2;

import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.util.StringUtils;

import java.util.List;

public class Step1NextClickListener implements View.OnClickListener {

    public final SchedulePelriTixStep1 step;

    public Step1NextClickListener(SchedulePelriTixStep1 step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        // The first name is reloaded on each tap, so a profile saved after the step opened is
        // seen. The placeholder value marks a missing profile.
        SharedPreferences userData = this.step.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        this.step.firstName = userData.getString("firstName", "noProfileAvailable");

        if (this.step.firstName.equals("noProfileAvailable")) {
            Toast profileDialog = Toast.makeText(this.step.context, R.string.please_enter_your_profile_information_, Toast.LENGTH_LONG);
            profileDialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
            profileDialog.show();
        } else if (this.step.selectedVehicle != null && AppSettings.getInstance(this.step.context).getServicedMakes() != null && AppSettings.getInstance(this.step.context).getServicedMakes().size() > 0 && !AppSettings.getInstance(this.step.context).getServicedMakes().contains(this.step.selectedVehicle.getMake())) {
            String servicedMakes = "\n";
            for (String make : (List<String>) AppSettings.getInstance(this.step.context).getServicedMakes()) {
                servicedMakes = StringUtils.newBuilder(servicedMakes, "\n").append(make.trim()).toString();
            }
            ActivityHelper.showAlert(this.step.context, "Service Not Available", "This location only services the following car manufacturers: " + servicedMakes);
        } else if (this.step.selectedVehicle == null) {
            Toast noVehicleDialog = Toast.makeText(this.step.context, R.string.please_choose_a_vehicle_, Toast.LENGTH_LONG);
            noVehicleDialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
            noVehicleDialog.show();
        } else if (this.step.serviceChecker.needsVinLookup(this.step.selectedVehicle)) {
            // The migration task shows its own progress and update dialog, and step 2 is not
            // started in this case.
            new MigrateVehicleTask(this.step, null).execute();
        } else if (this.step.matchesPackage(this.step.selectedVehicle, (ServicePackage) this.step.getIntent().getParcelableExtra("servicePackage"))) {
            Intent step2 = new Intent(this.step, SchedulePelriTixStep2.class);
            step2.putExtra("vehicleName", this.step.selectedVehicle.getName());
            step2.putExtra("chosenVehicle", this.step.selectedVehicle);
            step2.putExtra("couponCode", this.step.getIntent().getStringExtra("couponCode"));
            step2.putExtra("servicePackage", (Parcelable) this.step.getIntent().getParcelableExtra("servicePackage"));
            // With year Y, make M and model N the string is /year=Y/make=M/model=N.
            StringBuilder param = new StringBuilder(StringUtils.newBuilder("/year=").append(this.step.selectedVehicle.getYear()).append("/make=").append(this.step.selectedVehicle.getMake()).append("/model=").append(this.step.selectedVehicle.getModel()).toString());
            // A customer vehicle id of zero or below is left out; an id of 7 appends
            // /customer_vehicle_id=7.
            if (this.step.selectedVehicle.getCustomerVehicleId() > 0) {
                param.append(StringUtils.newBuilder("/customer_vehicle_id=").append(this.step.selectedVehicle.getCustomerVehicleId()).toString());
            }
            step2.putExtra("ganParams", param.toString());
            // Request code 1 tells the step 2 result apart from the mileage screen, which is
            // started with 0.
            this.step.startActivityForResult(step2, 1);
        } else {
            Toast viewDialog = Toast.makeText(this.step.context, R.string.vehicle_does_not_qualify_for_service_package, Toast.LENGTH_LONG);
            viewDialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
            viewDialog.show();
        }
    }
}
