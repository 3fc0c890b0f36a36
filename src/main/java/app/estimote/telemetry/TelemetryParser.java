/*
 * Assembles Estimote telemetry from BLE advertisements whose service data sits under the fe9a
 * UUID, where a beacon spreads one reading over several frames. parse reads a header byte, then
 * either an identity frame with a 16-byte identifier or a telemetry frame with an 8-byte
 * identifier plus one of two subframes. Partial results collect in a ParseState kept per device in
 * states. Each frame sets one of three received flags and calls takeTelemetry, which returns the
 * finished object and drops the entry only once all three are set; otherwise parse returns null.
 */
package app.estimote.telemetry;

import android.os.ParcelUuid;
import android.os.SystemClock;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.telemetry.Duration;
import com.estimote.sdk.telemetry.EstimoteTelemetry;
import com.estimote.sdk.telemetry.Vector;

import app.beacon.ble.AdvertisementRecord;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TelemetryParser {

    public static final ParcelUuid EDDYSTONE_UUID = new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));

    public HashMap<DeviceId, ParseState> states = new HashMap<DeviceId, ParseState>();

   /**
    * Returns null while any piece is missing. On completion it removes the state, so later frames
    * start a fresh object instead of overwriting the one returned.
    */
   public EstimoteTelemetry takeTelemetry(DeviceId deviceId, ParseState state) {
        EstimoteTelemetry telemetry = null;
        if (state.idReceived && state.firstSubframeReceived && state.secondSubframeReceived) {
            this.states.remove(deviceId);
            telemetry = state.telemetry;
            Objects.requireNonNull(telemetry.deviceId);
        }
        return telemetry;
    }

    public EstimoteTelemetry parse(AdvertisementRecord scanRecord, int rssi, long timestamp) {

        if (scanRecord == null || scanRecord.serviceData == null
            || scanRecord.serviceData.size() == 0
            || scanRecord.getServiceData(EDDYSTONE_UUID) == null) {
            return null;
        }

        byte[] eddystone = scanRecord.getServiceData(EDDYSTONE_UUID);
        if (eddystone == null) {
            return null;
        }

        ByteBuffer data = ByteBuffer.wrap(eddystone);
        if (!data.hasRemaining()) {
            return null;
        }

        int hdr = data.get();
        // Low nibble is the frame type and high nibble the protocol version: header 0x12 gives
        // type 2 and version 1.
        int frameType = hdr & 0xf;
        int protocolVersion = (hdr & 0xf0) >> 4;
        int instance;

        ParseState parseState;

        // Identity frame: type 0, or type 1 from version 1 on; a version-0 type-1 frame falls
        // through to the final null.
        if (frameType == 0 || (frameType == 1 && protocolVersion > 0)) {
            if (data.remaining() < 16) {
                return null;
            }
            byte[] instance2 = new byte[16];
            data.get(instance2);
            instance = instance2.length;

            // The state is looked up by the first eight bytes, the length telemetry frames carry,
            // while the telemetry gets the full 16-byte identifier below.
            DeviceId eddystoneDeviceId = new DeviceId(instance2, 0, 8);
            parseState = this.states.get(eddystoneDeviceId);

            if (parseState == null) {
                parseState = new ParseState();
                this.states.put(eddystoneDeviceId, parseState);
            }

            parseState.telemetry.deviceId = new DeviceId(instance2, 0, instance);
            parseState.idReceived = true;
            return takeTelemetry(eddystoneDeviceId, parseState);
        } else if (frameType == 2) {

            // Nine bytes cover the 8-byte identifier and the subframe selector byte, whose low two
            // bits choose the layout.
            if (data.remaining() < 9) {
                return null;
            }
            byte[] instance0 = new byte[8];
            data.get(instance0);
            DeviceId deviceId0 = new DeviceId(instance0, 0, instance0.length);
            int frameData = data.get() & 0x3;

            // Subframe 0 needs six bytes (three axes, two duration bytes, a flag byte) plus a
            // status byte from version 1 on; subframe 1 needs ten. Selectors 2 and 3 need none, so
            // they still create a state and set rssi and timestamp before returning null at the
            // end.
            int requiredLength = 0;
            if (frameData == 0) {
                requiredLength = protocolVersion > 0 ? 7 : 6;
            } else if (frameData == 0x1) {
                requiredLength = 10;
            }
            if (data.remaining() < requiredLength) {
                return null;
            }

            ParseState state = this.states.get(deviceId0);
            if (state == null) {
                state = new ParseState();
                this.states.put(deviceId0, state);
            }

            EstimoteTelemetry telemetry = state.telemetry;

            telemetry.protocolVersion = protocolVersion;
            telemetry.rssi = rssi;

            // Treats the scan timestamp as elapsed-realtime and shifts it to wall-clock time: wall
            // time 1000000, elapsed 50000 and timestamp 49000 give 999000, one second before now.
            long l$timestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime() + timestamp;
            telemetry.timestamp = new Date(l$timestamp);

            // telemetry subframe 0
            if (frameData == 0) {
                // Signed byte scaled so ±127 maps to ±2.0; 64 gives about 1.008.
                double acc_x = (double) data.get() * 2.0 / 127.0;
                double acc_y = (double) data.get() * 2.0 / 127.0;
                double acc_z = (double) data.get() * 2.0 / 127.0;

                telemetry.acceleration = new Vector(acc_x, acc_y, acc_z);

                // Top two bits pick the unit through toDuration and the low six bits the count:
                // 0x45 is tag 1, count 5, so five minutes.
                byte motionState = data.get();
                telemetry.previousStateDuration = toDuration(
                    (byte) ((motionState & 0xc0) >> 6),
                    motionState & 0x3f);

                byte stationaryState = data.get();
                telemetry.currentStateDuration = toDuration((byte) ((stationaryState & 0xc0) >> 6), stationaryState & 0x3f);

                byte aclFlags = data.get();
                // Either of the low two bits marks motion; bits 4 to 7 fill the four acceleration
                // flags in order.
                telemetry.inMotion = (aclFlags & 0x3) > 0;

                telemetry.accelerationFlags = new boolean[] {
                    (aclFlags & 0x10) > 0,
                    (aclFlags & 0x20) > 0,
                    (aclFlags & 0x40) > 0,
                    (aclFlags & 0x80) > 0,
                };

                if (telemetry.protocolVersion > 0) {
                    byte bitflags = data.get();
                    telemetry.statusBit0 = (bitflags & 0x1) > 0;
                    telemetry.statusBit1 = (bitflags & 0x2) > 0;
                }

                state.firstSubframeReceived = true;
                return takeTelemetry(deviceId0, state);
            } else if (frameData == 0x1) { // telemetry subframe 1

                // This subframe divides by 128 instead, so 64 gives exactly 0.5.
                double acc_x = (double) data.get() / 128.0;
                double acc_y = (double) data.get() / 128.0;
                double acc_z = (double) data.get() / 128.0;

                telemetry.subframe1Vector = new Vector(acc_x, acc_y, acc_z);

                // upper nibble is a power-of-two exponent, lower nibble the mantissa
                byte packedLevel = data.get();
                double power = Math.pow(2.0, (packedLevel & 0xf0) >>> 4);
                // Example: 0x35 gives 2^3 * 5 * 0.72 = 28.8.
                telemetry.ambientLight = power * (double) (packedLevel & 0xf) * 0.72;

                short packagedUptimeAndMotionState = data.getShort();

                // Low 12 bits are the uptime count and bits 12-13 its unit tag, so 0x100A reads as
                // ten minutes; bits 14-15 go into the temperature.
                short uptime = (short) (packagedUptimeAndMotionState & 0xFFF);
                int motion_state = (short) (packagedUptimeAndMotionState & 0x3000);
                telemetry.uptime = toDuration((byte) (motion_state >> 12), uptime);

                byte temperatureMiddle = data.get();
                byte sharedBits = data.get();
                // Builds a 12-bit value: bits 0-1 from the top of the uptime short, bits 2-9 from
                // temperatureMiddle, bits 10-11 from the low bits of sharedBits. Shifting left
                // then right by four within a short sign-extends it, so raw 0x190 gives 25.0 and
                // 0xFF0 gives -1.0 after dividing by 16.
                short temperatureRaw = (short) ((short) (((sharedBits & 0x3) << 10 | (temperatureMiddle & 0xFF) << 2 | (packagedUptimeAndMotionState & 0xC000) >>> 14) << 4) >> 4);

                telemetry.temperature = (double) temperatureRaw / 16.0;

                byte voltageHigh = data.get();
                // Low two bits come from the top of sharedBits and the rest from voltageHigh
                // shifted by six: voltageHigh 50 with top bits 01 gives 3201, so 3.201.
                short voltageRaw = (short) ((byte) ((sharedBits & 0xC0) >> 6) | voltageHigh << 6);
                telemetry.batteryVoltage = (double) voltageRaw / 1000.0;

                if (telemetry.protocolVersion > 0) {

                    byte rssiAt1m = data.get();
                    // A raw 0xFF (-1) means no value and leaves measuredPower null.
                    if (rssiAt1m != -1) {
                        telemetry.measuredPower = (int) rssiAt1m;
                    } else {
                        telemetry.measuredPower = null;
                    }
                } else {
                    // Version 0 carries the status bits here; later versions carry them in
                    // subframe 0.
                    byte bitflags = data.get();
                    telemetry.statusBit0 = (bitflags & 0x1) > 0;
                    telemetry.statusBit1 = (bitflags & 0x2) > 0;
                }

                state.secondSubframeReceived = true;
                return takeTelemetry(deviceId0, state);
            }
        }
        return null;
    }

    /**
     * Tags map 0 to seconds, 1 to minutes, 2 to hours and 3 to days; for days a count of 32 or
     * more is multiplied by seven, so 40 becomes 280 days. Any other tag returns null.
     */
    public Duration toDuration(byte tag, int data) {
         switch (tag) {
             case 0x0:
                 return new Duration(TimeUnit.SECONDS, (long) data);
             case 0x1:
                 return new Duration(TimeUnit.MINUTES, (long) data);
             case 0x2:
                 return new Duration(TimeUnit.HOURS, (long) data);
             case 0x3:
                 if (data < 32) {
                     return new Duration(TimeUnit.DAYS, data);
                 } else {
                     return new Duration(TimeUnit.DAYS, data * 7);
                 }
             default:
                 return null;
         }
    }

}
