package com.estimote.sdk.service.internal;

import android.bluetooth.BluetoothDevice;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.MacAddress;

import java.nio.ByteBuffer;
import java.util.UUID;

import app.beacon.ble.AdvertisementRecord;

/**
 * Part of the beacon SDK replacement: reads an iBeacon advertisement, the layout the scan filters
 * in app/beacon/scan/ScanFilters match. Manufacturer data of company 76 (0x004C): type 0x02,
 * length 0x15, the 16-byte proximity UUID, major and minor (2 bytes each, big-endian) and the
 * signed calibrated power at 1 m.
 */
public class IBeaconParser {

    public static final int APPLE_COMPANY_ID = 76;

    /** Null when the record holds no iBeacon data. */
    public static Beacon parse(BluetoothDevice device, int rssi, AdvertisementRecord record) {
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 21);
        UUID proximityUUID = new UUID(buffer.getLong(), buffer.getLong());
        int major = buffer.getShort() & 0xffff;
        int minor = buffer.getShort() & 0xffff;
        int measuredPower = buffer.get();
        return new Beacon(proximityUUID, new MacAddress(device.getAddress()), major, minor, measuredPower, rssi);
    }
}
