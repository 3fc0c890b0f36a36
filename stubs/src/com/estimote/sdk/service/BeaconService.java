package com.estimote.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.service.internal.EddystoneParser;
import com.estimote.sdk.service.internal.IBeaconParser;
import com.estimote.sdk.service.internal.ScanPeriodData;
import com.estimote.sdk.telemetry.EstimoteTelemetry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.beacon.ResolveRequest;
import app.beacon.ble.AdvertisementRecord;
import app.beacon.model.BeaconType;
import app.beacon.scan.BeaconRegionTracker;
import app.beacon.scan.EddystoneCache;
import app.beacon.scan.LegacyLeScanner;
import app.beacon.scan.LollipopScanner;
import app.beacon.scan.NearableCache;
import app.beacon.scan.RegionBeacons;
import app.beacon.scan.ScanBackend;
import app.beacon.scan.DeviceScanCallback;
import app.beacon.scan.ScanEventReason;
import app.beacon.scan.ScanFilterIndex;
import app.beacon.scan.ScanPriority;
import app.beacon.scan.ScanResults;
import app.beacon.scan.ScanScheduler;
import app.beacon.scan.SecureBeaconResolver;
import app.beacon.scan.TimedRegionEntry;
import app.beacon.scan.WorkerThread;
import app.beacon.service.ScanServiceRef;
import app.beacon.service.ServiceHandler;
import app.beacon.util.ErrorLog;
import app.beacon.util.KnownUuids;
import app.estimote.telemetry.TelemetryCollector;
import app.estimote.telemetry.TelemetryParser;
import app.proximity.filter.DeviceFilterManager;
import app.proximity.filter.ProximityState;

/**
 * Replaces the beacon SDK's scanning service (com.estimote.sdk is not served); written from the
 * callers in the tree, whose service internals it puts together: clients bind and send requests
 * through a Messenger (app/beacon/service/ServiceHandler runs each as a ServiceCommand on the
 * WorkerThread); ScanScheduler runs the scan cycles on a LollipopScanner (API 21+) or
 * LegacyLeScanner; each advertisement reaches onDeviceFound, which reads iBeacon (IBeaconParser),
 * Eddystone (EddystoneParser) and telemetry (TelemetryParser) packets into the EddystoneCache;
 * at the end of each scan onScanComplete reports region entries (with every beacon of the region
 * seen), exits, ranging results and discovery results. Replies go to the replyTo messenger of the
 * request, with the MSG_* codes below.
 */
public class BeaconService extends Service implements DeviceScanCallback {

    /** Ranging result: "region", "beacons" (nearest first). */
    public static final int MSG_RANGING_RESPONSE = 3;
    /** Eddystone discovery result: "eddystones". */
    public static final int MSG_EDDYSTONE_RESPONSE = 7;
    /** Nearable discovery result: "nearables". */
    public static final int MSG_NEARABLE_RESPONSE = 10;
    /** Telemetry discovery result: "telemetries". */
    public static final int MSG_TELEMETRY_RESPONSE = 16;
    /** Monitoring result: "region", "inside" (true: entered, false: exited), "beacons". */
    public static final int MSG_MONITORING_RESPONSE = 18;
    /** Scan error: "errorId". */
    public static final int MSG_ERROR_RESPONSE = 20;
    /** Scanning has started. */
    public static final int MSG_SCAN_START = 23;

    public static final ScanPeriodData DEFAULT_FOREGROUND_PERIOD = new ScanPeriodData(1000, 0);
    public static final ScanPeriodData DEFAULT_BACKGROUND_PERIOD = new ScanPeriodData(5000, 30000);

    /** The running service, which the scan alarm wakes. */
    public static BeaconService running;

    public WorkerThread workerThread;
    public EddystoneCache beaconCache;
    public BeaconRegionTracker regionTracker;
    public ScanBackend scanBackend;
    public ScanScheduler scanScheduler;
    public ScanServiceRef serviceRef;
    public DeviceFilterManager deviceFilter;
    public Messenger messenger;
    public final ProximityState proximityState = new ProximityState();
    public final TelemetryParser telemetryParser = new TelemetryParser();
    public final SecureBeaconResolver secureBeaconResolver = new SecureBeaconResolver();

    /** Client ids of the running discoveries (requests 6, 9, 12 and 15). */
    public final Set<String> eddystoneScanIds = new HashSet<>();
    public final NearableCache nearableCache = new NearableCache();
    public final Set<String> estimoteScanIds = new HashSet<>();
    public final TelemetryCollector telemetryCollector = new TelemetryCollector();

    public Messenger errorReplyTo;
    public Messenger eddystoneReplyTo;
    public Messenger nearableReplyTo;
    public Messenger estimoteReplyTo;
    public Messenger telemetryReplyTo;
    public Messenger scanStartReplyTo;

    public ScanPeriodData foregroundScanPeriod = DEFAULT_FOREGROUND_PERIOD;
    public ScanPeriodData backgroundScanPeriod = DEFAULT_BACKGROUND_PERIOD;
    public boolean scanning;

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        workerThread = new WorkerThread("BeaconServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        beaconCache = new EddystoneCache();
        regionTracker = new BeaconRegionTracker();
        deviceFilter = new DeviceFilterManager(this);
        if (Build.VERSION.SDK_INT >= 21) {
            scanBackend = new LollipopScanner(this, foregroundScanPeriod, this);
        } else {
            scanBackend = new LegacyLeScanner(this, this);
        }
        serviceRef = new ScanServiceRef(this, scanBackend);
        regionTracker.serviceHolder = serviceRef;
        scanScheduler = new ScanScheduler(this, workerThread, foregroundScanPeriod, scanBackend, false, this);
        messenger = new Messenger(new ServiceHandler(this, serviceRef));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        scanScheduler.stop();
        scanning = false;
        workerThread.quit();
        running = null;
        super.onDestroy();
    }

    /** Stops the scan cycle before a request changes what is scanned for. */
    public synchronized void stopScanning() {
        scanScheduler.stop();
        scanning = false;
    }

    /**
     * Starts the scan cycle when anything is asked for: in the foreground period while ranging or
     * discovering, in the background period when only monitoring.
     */
    public synchronized void startScanningIfNeeded() {
        boolean discovery = !regionTracker.rangedRegions.isEmpty() || !eddystoneScanIds.isEmpty()
                || nearableCache.hasNearables() || !estimoteScanIds.isEmpty() || telemetryCollector.hasDevices();
        if (!discovery && regionTracker.monitoredRegions.isEmpty()) {
            return;
        }
        ScanPeriodData period = discovery ? foregroundScanPeriod : backgroundScanPeriod;
        regionTracker.scanPeriod = period;
        beaconCache.scanPeriod = period;
        scanBackend.configure(period, !discovery, false);
        scanScheduler.updateScanPeriod(period, discovery ? ScanPriority.FOREGROUND : ScanPriority.BACKGROUND);
        scanning = scanScheduler.start();
        if (scanning) {
            send(scanStartReplyTo, MSG_SCAN_START, new Bundle());
        }
    }

    public synchronized void startRanging(RegionBeacons regionBeacons) {
        stopScanning();
        regionTracker.rangedRegions.remove(regionBeacons);
        regionTracker.rangedRegions.add(regionBeacons);
        regionTracker.notifyService();
        startScanningIfNeeded();
    }

    public synchronized void stopRanging(String regionId) {
        stopScanning();
        removeRegion(regionTracker.rangedRegions, regionId);
        regionTracker.notifyService();
        startScanningIfNeeded();
    }

    /** A request for a region already monitored replaces it (new reply messenger, not inside). */
    public synchronized void startMonitoring(TimedRegionEntry regionEntry) {
        stopScanning();
        regionTracker.monitoredRegions.remove(regionEntry);
        regionTracker.monitoredRegions.add(regionEntry);
        regionTracker.notifyService();
        startScanningIfNeeded();
    }

    public synchronized void stopMonitoring(String regionId) {
        stopScanning();
        removeRegion(regionTracker.monitoredRegions, regionId);
        regionTracker.notifyService();
        startScanningIfNeeded();
    }

    public void stopEddystoneScan(String scanId) {
        stopDiscovery(eddystoneScanIds, scanId);
    }

    public void stopNearableScan(String scanId) {
        stopDiscovery(nearableCache.nearableIds, scanId);
    }

    public void stopEstimoteScan(String scanId) {
        stopDiscovery(estimoteScanIds, scanId);
    }

    public void stopTelemetryScan(String scanId) {
        stopDiscovery(telemetryCollector.devices, scanId);
    }

    /** Drops one client of a discovery; the scan filter of a discovery nobody uses goes too. */
    public synchronized void stopDiscovery(Set scanIds, String scanId) {
        stopScanning();
        scanIds.remove(scanId);
        proximityState.connected = !eddystoneScanIds.isEmpty();
        proximityState.visible = nearableCache.hasNearables();
        proximityState.enabled = !estimoteScanIds.isEmpty();
        proximityState.pending = telemetryCollector.hasDevices();
        scanBackend.applyEntry(proximityState);
        startScanningIfNeeded();
    }

    public static void removeRegion(Set regions, String regionId) {
        for (Iterator it = regions.iterator(); it.hasNext();) {
            if (((RegionBeacons) it.next()).region.getIdentifier().equals(regionId)) {
                it.remove();
            }
        }
    }

    /** Tells each monitoring client whose region was just entered. */
    public void reportEnteredRegions(List enteredRegions) {
        for (Object entry : enteredRegions) {
            reportRegion((TimedRegionEntry) entry, true);
        }
    }

    public void reportRegion(TimedRegionEntry entry, boolean inside) {
        Bundle data = new Bundle();
        data.putParcelable("region", entry.region);
        data.putBoolean("inside", inside);
        data.putParcelableArrayList("beacons", new ArrayList(entry.beacons));
        send(entry.replyTo, MSG_MONITORING_RESPONSE, data);
    }

    public void send(Messenger replyTo, int what, Bundle data) {
        if (replyTo == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        message.setData(data);
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
            ErrorLog.error("Unable to send message " + what + " to client", e);
        }
    }

    public void sendList(Messenger replyTo, int what, String key, ArrayList items) {
        Bundle data = new Bundle();
        data.putSerializable(key, items);
        send(replyTo, what, data);
    }

    /**
     * One advertisement. iBeacon (a beacon with a secure UUID goes to the cloud resolver first),
     * Eddystone and telemetry packets are cached for the end of the scan.
     */
    @Override
    public synchronized void onDeviceFound(BluetoothDevice device, int rssi, AdvertisementRecord scanRecord, long timestamp) {
        int filteredRssi = deviceFilter.filter(device, rssi, timestamp, BeaconType.ESTIMOTE_DEFAULT);
        Beacon beacon = IBeaconParser.parse(device, filteredRssi, scanRecord);
        if (beacon != null) {
            if (KnownUuids.secureUuids.contains(beacon.getProximityUUID())) {
                secureBeaconResolver.resolveSecureBeacon(beacon, new ResolveRequest(serviceRef, timestamp));
            } else {
                beaconCache.putEntry(beaconCache.uidEntries, beaconCache.beaconKey(beacon), beacon,
                        BeaconType.ESTIMOTE_DEFAULT, timestamp);
            }
            return;
        }
        Eddystone eddystone = EddystoneParser.parse(device, filteredRssi, scanRecord, timestamp);
        if (eddystone != null) {
            beaconCache.put(eddystone, timestamp);
            return;
        }
        EstimoteTelemetry telemetry = telemetryParser.parse(scanRecord, filteredRssi, timestamp);
        if (telemetry != null) {
            beaconCache.putEntry(beaconCache.uidEntries, BeaconType.TELEMETRY.name() + "-" + telemetry.deviceId.toHexString(),
                    telemetry, BeaconType.TELEMETRY, timestamp);
        }
    }

    @Override
    public void onScanError(int errorCode) {
        Bundle data = new Bundle();
        data.putInt("errorId", errorCode);
        send(errorReplyTo, MSG_ERROR_RESPONSE, data);
    }

    /** End of one scan: expire old packets, report entries, exits, ranged beacons and discoveries. */
    @Override
    public synchronized void onScanComplete() {
        long now = SystemClock.elapsedRealtime();
        beaconCache.removeExpired(beaconCache.uidEntries, now);
        beaconCache.removeExpired(beaconCache.telemetryEntries, now);
        ScanFilterIndex index = new ScanFilterIndex(beaconCache.uidEntries, beaconCache.telemetryEntries);
        ScanResults results = regionTracker.updateRegions(index, now);
        reportEnteredRegions(results.enteredRegions);
        for (Object exited : results.expiredRegions) {
            reportRegion((TimedRegionEntry) exited, false);
        }
        for (Object ranged : results.activeRegions) {
            RegionBeacons regionBeacons = (RegionBeacons) ranged;
            Bundle data = new Bundle();
            data.putParcelable("region", regionBeacons.region);
            data.putParcelableArrayList("beacons", new ArrayList(regionBeacons.sortedBeacons()));
            send(regionBeacons.replyTo, MSG_RANGING_RESPONSE, data);
        }
        if (!eddystoneScanIds.isEmpty()) {
            ArrayList eddystones = new ArrayList(index.regionsFor(BeaconType.EDDYSTONE_UID));
            eddystones.addAll(index.regionsFor(BeaconType.EDDYSTONE_TELEMETRY));
            sendList(eddystoneReplyTo, MSG_EDDYSTONE_RESPONSE, "eddystones", eddystones);
        }
        if (nearableCache.hasNearables()) {
            sendList(nearableReplyTo, MSG_NEARABLE_RESPONSE, "nearables", new ArrayList(nearableCache.collectNearables(index)));
        }
        if (telemetryCollector.hasDevices()) {
            sendList(telemetryReplyTo, MSG_TELEMETRY_RESPONSE, "telemetries",
                    new ArrayList(telemetryCollector.collectTelemetry(index)));
        }
    }

    /**
     * Wakes the scan session of the running service when its system alarm fires (background
     * scanning, ScanScheduler and BeaconScanner). Declared in the manifest.
     */
    public static class ScanAlarmBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BeaconService service = running;
            if (service != null) {
                service.scanScheduler.onScanEvent(ScanEventReason.SYSTEM_ALARM);
            }
        }

        public static void setAlarm(Context context, long delayMillis) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis,
                    alarmIntent(context));
        }

        public static void cancelAlarm(Context context) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent(context));
        }

        public static PendingIntent alarmIntent(Context context) {
            return PendingIntent.getBroadcast(context, 0, new Intent(context, ScanAlarmBroadcastReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
