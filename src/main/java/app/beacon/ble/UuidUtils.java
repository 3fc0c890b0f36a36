package app.beacon.ble;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Turns the little-endian UUID bytes of an advertisement into a ParcelUuid. 16- and 32-bit UUIDs
 * are short forms of the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805F9B34FB.
 */
public class UuidUtils {

    public static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    /** 2, 4 or 16 bytes; e.g. {0x9A, 0xFE} gives 0000fe9a-0000-1000-8000-00805f9b34fb. */
    public static ParcelUuid parseUuidFrom(byte[] uuidBytes) {
        if (uuidBytes.length == 16) {
            ByteBuffer buffer = ByteBuffer.wrap(uuidBytes).order(ByteOrder.LITTLE_ENDIAN);
            long lsb = buffer.getLong(0);
            long msb = buffer.getLong(8);
            return new ParcelUuid(new UUID(msb, lsb));
        }
        long shortUuid = 0;
        for (int i = uuidBytes.length - 1; i >= 0; i--) {
            shortUuid = (shortUuid << 8) | (uuidBytes[i] & 0xff);
        }
        long msb = BASE_UUID.getMostSignificantBits() + (shortUuid << 32);
        return new ParcelUuid(new UUID(msb, BASE_UUID.getLeastSignificantBits()));
    }
}
