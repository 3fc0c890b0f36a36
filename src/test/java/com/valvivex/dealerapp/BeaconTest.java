package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.estimote.sdk.Region;
import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.service.BeaconService;
import com.estimote.sdk.telemetry.EstimoteTelemetry;
import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.UUID;

import app.net.MainDataReader;
import stubserver.BeaconEndpoint;

/**
 * Beacons: at the start the app asks the beacon service to monitor the region of MainData's
 * BeaconUUID; the service scans, reads the advertisements the Bluetooth radio (the host's
 * shadows) hands it, and reports entering and leaving the region; on entry the app posts the
 * beacon's major and minor to the dealer's server. The service's other discoveries (Eddystone,
 * telemetry) answer the clients that ask for them.
 */
public class BeaconTest extends AppTest {

    public BeaconService service;

    /**
     * The device has a Bluetooth LE radio, switched on, when the beacon service is created (the
     * one AppTest binds was created without it).
     */
    @Before
    public void radioOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        Intent intent = new Intent(app, BeaconService.class);
        service = Robolectric.setupService(BeaconService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    @Test
    public void startMonitorsTheConfiguredRegion() throws Exception {
        ActionBarTabs home = startApp();
        waitFor(() -> service.scanning);
        Region region = service.regionTracker.monitoredRegions.iterator().next().region;
        assertEquals(UUID.fromString(MainDataReader.getBeaconUuid(home)), region.getProximityUUID());
        assertNull(region.getMajor());
        assertEquals(1, shadowOf(scanner()).getActiveScans().size());
    }

    @Test
    public void eachBeaconOfTheConfiguredUuidInRangeEntersTheRegionAndIsPosted() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        String uuid = MainDataReader.getBeaconUuid(startApp());
        waitFor(() -> service.scanning);
        advertise("00:11:22:33:44:01", iBeacon("11111111-2222-3333-4444-555555555555", 1, 2));
        advertise("00:11:22:33:44:02", iBeacon(uuid, 700, 9));
        advertise("00:11:22:33:44:03", iBeacon(uuid, 700, 10));
        // the entry is reported, with the region's beacons, at the end of the 5 s scan
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> BeaconEndpoint.hits.size() > 1);
        assertEquals("[" + uuid + " 700/10 customer 0, " + uuid + " 700/9 customer 0]", BeaconEndpoint.hits.stream().map(String::valueOf).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void aBeaconUnseenForTheExitTimeLeavesTheRegionSoItsNextSightingEntersAgain() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        String uuid = MainDataReader.getBeaconUuid(startApp());
        waitFor(() -> service.scanning);
        advertise(iBeacon(uuid, 700, 9));
        advertise(iBeacon(uuid, 700, 9));
        // background cycle: 5 s scanning, 30 s waiting; the region is entered at the end of the
        // scan and left 20 s after the last sighting
        // the worker thread sets the next alarm just after it stops or starts the scan
        Looper worker = service.workerThread.thread.getLooper();
        for (int cycle = 0; cycle < 2; cycle++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(() -> shadowOf(scanner()).getActiveScans().isEmpty());
            shadowOf(worker).idle();
            waitFor(() -> !BeaconEndpoint.hits.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> shadowOf(scanner()).getActiveScans().size() == 1);
            shadowOf(worker).idle();
        }
        advertise(iBeacon(uuid, 700, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> BeaconEndpoint.hits.size() > 1);
        assertEquals("[" + uuid + " 700/9 customer 0, " + uuid + " 700/10 customer 0]", BeaconEndpoint.hits.toString());
    }

    @Test
    public void eddystoneAndTelemetryDiscoveriesGetTheScansPackets() throws Exception {
        List<Object> found = new ArrayList<Object>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                data.setClassLoader(Eddystone.class.getClassLoader());
                for (String key : data.keySet()) {
                    found.addAll((List) data.getSerializable(key));
                }
            }
        });
        Messenger beaconService = new Messenger(service.onBind(new Intent()));
        for (int what : new int[]{6, 15}) {
            Message request = Message.obtain(null, what);
            request.getData().putString("regionId", "discovery" + what);
            request.replyTo = client;
            beaconService.send(request);
        }
        waitFor(() -> service.scanning);
        // an Eddystone UID frame; an Estimote telemetry device's id frame and its two subframes
        advertise(bytes("0303aafe1516aafe00c500112233445566778899aabbccddeeff"));
        advertise(bytes("14169afe110102030405060708090a0b0c0d0e0f10"));
        advertise(bytes("14169afe1201020304050607080010101041020301"));
        advertise(bytes("17169afe12010203040506070801101010230a00600032c5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> found.size() >= 2);
        assertEquals("00112233445566778899", ((Eddystone) found.get(0)).namespace);
        EstimoteTelemetry telemetry = (EstimoteTelemetry) found.get(1);
        assertEquals(24.0, telemetry.temperature, 0.001);
        assertEquals(3.2, telemetry.batteryVoltage, 0.001);
    }

    private static BluetoothLeScanner scanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    /** Flags, then Apple's manufacturer data: iBeacon type and length, uuid, major, minor, power. */
    private static byte[] iBeacon(String uuid, int major, int minor) {
        return bytes(String.format("0201061aff4c000215%s%04x%04xc5", uuid.replace("-", ""), major, minor));
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new BigInteger("1" + hex, 16).toByteArray();
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    /** A device near by sends one advertisement, which the radio hands to each running scan. */
    private static void advertise(byte[] advertisement) {
        advertise("00:11:22:33:44:55", advertisement);
    }

    private static void advertise(String address, byte[] advertisement) {
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, advertisement));
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                record, -60, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(scanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
