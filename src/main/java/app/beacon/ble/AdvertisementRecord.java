package app.beacon.ble;

import android.os.ParcelUuid;

import java.util.HashMap;
import java.util.Map;

/**
 * The advertisement bytes of one scan result split into their AD structures (length, type,
 * data), keeping the service data and manufacturer data; other structures are skipped. The
 * platform's own parser (ScanRecord.parseFromBytes) is hidden, and the legacy scan callback only
 * gives bytes.
 */
public class AdvertisementRecord {

    public final Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
    /** Keyed by the Bluetooth SIG company id, e.g. 76 (0x004C) for iBeacon. */
    public final Map<Integer, byte[]> manufacturerData = new HashMap<>();

    /**
     * Reads structures until the end or the first zero length. A structure running past the end
     * stops parsing; what was read before it is kept. Null bytes give an empty record.
     */
    public static AdvertisementRecord parse(byte[] bytes) {
        AdvertisementRecord record = new AdvertisementRecord();
        if (bytes == null) {
            return record;
        }
        int pos = 0;
        while (pos < bytes.length) {
            int length = bytes[pos++] & 0xff;
            if (length == 0 || pos + length > bytes.length) {
                break;
            }
            int type = bytes[pos] & 0xff;
            int start = pos + 1;
            int dataLength = length - 1;
            switch (type) {
                case 0x16: // service data with a 16-, 32- or 128-bit UUID first
                case 0x20:
                case 0x21: {
                    int uuidLength = type == 0x16 ? 2 : (type == 0x20 ? 4 : 16);
                    if (dataLength >= uuidLength) {
                        ParcelUuid uuid = UuidUtils.parseUuidFrom(copy(bytes, start, uuidLength));
                        record.serviceData.put(uuid, copy(bytes, start + uuidLength, dataLength - uuidLength));
                    }
                    break;
                }
                case 0xFF: // manufacturer data: 2-byte little-endian company id, then the data
                    if (dataLength >= 2) {
                        int company = (bytes[start] & 0xff) | ((bytes[start + 1] & 0xff) << 8);
                        record.manufacturerData.put(company, copy(bytes, start + 2, dataLength - 2));
                    }
                    break;
                default:
                    break;
            }
            pos += length;
        }
        return record;
    }

    public byte[] getServiceData(ParcelUuid uuid) {
        return serviceData.get(uuid);
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    public static byte[] copy(byte[] source, int start, int length) {
        byte[] out = new byte[length];
        System.arraycopy(source, start, out, 0, length);
        return out;
    }
}
