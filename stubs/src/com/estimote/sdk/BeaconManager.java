package com.estimote.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

import com.estimote.sdk.service.BeaconService;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Replaces the beacon SDK's client (com.estimote.sdk is not served; obfuscated d.d.a.n). It binds
 * to BeaconService, sends it requests through a Messenger and hands the service's monitoring
 * results to the MonitoringListener on the main thread. Written from its callers: ActionBarTabs
 * (whose inlined copy of connect() the checks below come from), app/dealer/ui/BeaconMonitorStarter
 * (which sends the monitoring request itself) and app/dealer/ui/BeaconRangingListener.
 */
public class BeaconManager {

    public static final String TAG = "EstimoteSDK";

    public final Context context;
    public final ServiceConnection serviceConnection = new BeaconServiceConnection();
    /** replyTo of every request: the service answers here. */
    public final Messenger incomingMessenger = new Messenger(new IncomingHandler());
    public final Set<String> monitoredRegionIds = new HashSet<>();
    /** Set while bound to the service. */
    public Messenger serviceMessenger;
    public ServiceReadyCallback callback;
    public MonitoringListener monitoringListener;

    public BeaconManager(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return serviceMessenger != null;
    }

    /**
     * Binds to the service; callback.onServiceReady() runs once it is connected (at once when it
     * already is). Missing permissions, a missing service declaration or location being off are
     * only logged, as scanning then finds nothing.
     */
    public void connect(ServiceReadyCallback callback) {
        if (context.checkCallingOrSelfPermission("android.permission.BLUETOOTH") != PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN") != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "AndroidManifest.xml does not contain android.permission.BLUETOOTH or android.permission.BLUETOOTH_ADMIN permissions.");
        } else if (context.getPackageManager().queryIntentServices(new Intent(context, BeaconService.class),
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            Log.w(TAG, "AndroidManifest.xml does not contain BeaconService declaration.");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) == 0) {
                Log.w(TAG, "On Android M and above detecting beacons requires Location to be turned on.");
            } else if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "Scanning for beacons needs ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION.");
            }
        }
        this.callback = Objects.requireNonNull(callback, "callback cannot be null");
        if (isConnected()) {
            callback.onServiceReady();
        }
        if (!context.bindService(new Intent(context, BeaconService.class), serviceConnection, Context.BIND_AUTO_CREATE)) {
            Log.e(TAG, "Could not bind service: make sure that com.estimote.sdk.service.BeaconService is declared in AndroidManifest.xml");
        }
    }

    /** Unbinds from the service; its monitoring results no longer reach this client. */
    public void disconnect() {
        if (isConnected()) {
            context.unbindService(serviceConnection);
            serviceMessenger = null;
        }
    }

    public void setMonitoringListener(MonitoringListener listener) {
        this.monitoringListener = Objects.requireNonNull(listener, "listener cannot be null");
    }

    public class BeaconServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            if (callback != null) {
                callback.onServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    }

    /** Monitoring results from the service (BeaconService.MSG_MONITORING_RESPONSE). */
    public class IncomingHandler extends Handler {

        public IncomingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != BeaconService.MSG_MONITORING_RESPONSE || monitoringListener == null) {
                return;
            }
            Bundle data = msg.getData();
            data.setClassLoader(Region.class.getClassLoader());
            Region region = data.getParcelable("region");
            if (data.getBoolean("inside")) {
                List<Beacon> beacons = data.getParcelableArrayList("beacons");
                monitoringListener.onEnteredRegion(region, beacons);
            } else {
                monitoringListener.onExitedRegion(region);
            }
        }
    }

    /** Obfuscated d.d.a.l. */
    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    /** Obfuscated d.d.a.h. */
    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }
}
