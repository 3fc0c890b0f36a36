package com.valvivex.dealerapp.pro.ui.servicepackages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ServicePackage;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import app.data.util.AnalyticsTracker;
import app.net.helper.ActivityHelper;
import servicepackages.CallPhoneClickListener;
import servicepackages.ScheduleServiceClickListener;

/**
 * One service package: its title, price and description, a button to call about it and one to schedule
 * it for the chosen vehicle. Scheduling needs a garage vehicle (hasVehicle); one only picked by
 * year, make and model has no name in the garage.
 */
public class ServicePackagesDetailActivity extends AppCompatActivity {

    public Context context;
    public ServicePackage servicePackage;
    public String phoneNumber;
    public boolean hasVehicle;
    public Vehicle chosenVehicle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_packages_detail);
        context = this;
        servicePackage = getIntent().getParcelableExtra("servicePackage");
        chosenVehicle = getIntent().getParcelableExtra("chosenVehicle");
        hasVehicle = chosenVehicle != null && !TextUtils.isEmpty(chosenVehicle.getName());
        phoneNumber = servicePackage.getPhoneNumber();
        ActivityHelper.setupActionBar(this, false, "Service Packages");
        AnalyticsTracker.trackScreen(this, "Service Package Detail");

        ((TextView) findViewById(R.id.ServicePackageDetailTitle)).setText(servicePackage.getTitle());
        ((TextView) findViewById(R.id.ServicePackageDetailPrice)).setText(servicePackage.getPrice());
        ((TextView) findViewById(R.id.ServicePackageDetailDescription)).setText(servicePackage.getDescription());
        findViewById(R.id.ServicePackageDetailCallBtn).setOnClickListener(new CallPhoneClickListener(this));
        findViewById(R.id.ServicePackageDetailScheduleBtn).setOnClickListener(new ScheduleServiceClickListener(this));
    }
}
