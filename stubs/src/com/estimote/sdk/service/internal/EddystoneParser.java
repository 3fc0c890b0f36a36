package com.estimote.sdk.service.internal;

import android.bluetooth.BluetoothDevice;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.MacAddress;
import com.estimote.sdk.eddystone.Eddystone;
import com.estimote.sdk.eddystone.EddystoneTelemetry;

import java.nio.ByteBuffer;

import app.beacon.ble.AdvertisementRecord;
import app.beacon.eddystone.EddystoneFilter;

/**
 * Part of the beacon SDK replacement: reads the Eddystone frames of the published Eddystone
 * format, carried as service data of UUID 0xFEAA: UID (0x00: power, 10-byte namespace, 6-byte
 * instance), URL (0x10: power, scheme, encoded URL) and TLM (0x20: version, battery mV,
 * temperature 8.8, advertisement count, uptime in 0.1 s). Other frames give null.
 */
public class EddystoneParser {

    public static final String[] URL_SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
    public static final String[] URL_CODES = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
            ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    public static Eddystone parse(BluetoothDevice device, int rssi, AdvertisementRecord record, long timestamp) {
        byte[] data = record == null ? null : record.getServiceData(EddystoneFilter.EDDYSTONE_SERVICE_UUID);
        if (data == null || data.length < 2) {
            return null;
        }
        MacAddress mac = new MacAddress(device.getAddress());
        int frameType = data[0] & 0xff;
        if (frameType == 0x00 && data.length >= 18) {
            return new Eddystone(new DeviceId(data, 2, 10).toHexString(), new DeviceId(data, 12, 6).toHexString(),
                    data[1], mac, rssi, null, null, timestamp, null);
        }
        if (frameType == 0x10 && data.length >= 3 && (data[2] & 0xff) < URL_SCHEMES.length) {
            StringBuilder url = new StringBuilder(URL_SCHEMES[data[2] & 0xff]);
            for (int i = 3; i < data.length; i++) {
                int c = data[i] & 0xff;
                url.append(c < URL_CODES.length ? URL_CODES[c] : String.valueOf((char) c));
            }
            return new Eddystone(null, null, data[1], mac, rssi, url.toString(), null, timestamp, null);
        }
        if (frameType == 0x20 && data.length >= 14) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            int version = buffer.get(1) & 0xff;
            int battery = buffer.getShort(2) & 0xffff;
            short rawTemperature = buffer.getShort(4);
            double temperature = rawTemperature == (short) 0x8000 ? Double.NaN : rawTemperature / 256.0;
            long advertisements = buffer.getInt(6) & 0xffffffffL;
            long uptimeMillis = (buffer.getInt(10) & 0xffffffffL) * 100;
            EddystoneTelemetry telemetry = new EddystoneTelemetry(version, battery, temperature, advertisements,
                    uptimeMillis);
            return new Eddystone(null, null, 0, mac, rssi, null, telemetry, timestamp, null);
        }
        return null;
    }
}
