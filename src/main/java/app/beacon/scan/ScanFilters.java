/*
 * Builds the Android BLE scan filter list from a ProximityState. Each plain region in
 * state.entries becomes a manufacturer-data filter holding two prefix bytes and whichever of UUID,
 * major and minor the region sets; secure regions instead turn on one filter per known secure
 * UUID. A region with no UUID, major or minor ends the region loop and adds a device-information
 * filter at the end. The state's boolean flags then each add fixed filters for other frame kinds.
 */
package app.beacon.scan;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import com.estimote.sdk.Region;
import com.estimote.sdk.SecureRegion;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import app.beacon.ble.UuidUtils;
import app.beacon.eddystone.EddystoneFilter;
import app.beacon.util.KnownUuids;
import app.proximity.filter.ProximityState;

@TargetApi(21)
public class ScanFilters {

	/**
	 * Service UUID used as the service-data key of the device-information filter.
	 */
	public static final ParcelUuid deviceInfoServiceUuid = ParcelUuid.fromString("0000180a-0000-1000-8000-00805f9b34fb");

	public static List buildScanFilters(ProximityState state) {
		List result = new ArrayList();
		boolean secureScanEnabled = false;
		boolean createDefaultDeviceInfoFilter = false;

		if (null != state.entries) {

			// Entries are cast to Region, so state.entries must hold only Region objects.
			for (Object entry : state.entries) {

				// A secure region adds no filter of its own; the known secure UUIDs are added once
				// after the loop however many secure regions there are.
				if (entry instanceof SecureRegion) {
					secureScanEnabled = true;
					continue;
				}

				ScanFilter.Builder builder = new ScanFilter.Builder();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				try {
					dos.write(0x02); // iBeacon type
					dos.write(0x15); // iBeacon data length
					if (((Region) entry).getProximityUUID() != null) {
						// ByteBuffer writes big-endian, so the UUID's most significant byte comes
						// first and the data grows to 18 bytes.
						ByteBuffer byteBuffer = ByteBuffer.allocate(16);
						byteBuffer.putLong(((Region) entry).getProximityUUID().getMostSignificantBits());
						byteBuffer.putLong(((Region) entry).getProximityUUID().getLeastSignificantBits());
						dos.write(byteBuffer.array());
						// Minor is written only after major, so the data is 18, 20 or 22 bytes; a
						// region with major set but no UUID writes only the 2-byte prefix.
						if (((Region) entry).getMajor() != null) {
							dos.writeShort(((Region) entry).getMajor());
							if (((Region) entry).getMinor() != null) {
								dos.writeShort(((Region) entry).getMinor()); // minor
							}
						}
					}
				} catch (IOException e) {
					// A failed write keeps the bytes already written, and the filter is still
					// built from them.
					e.printStackTrace();
				}
				// The same manufacturer id is used for both region and secure UUID filters.
				builder.setManufacturerData(76, baos.toByteArray());
				result.add(builder.build());

				// The wildcard check runs after its filter is added, so that region still
				// contributes a two-byte prefix filter.
				if (((Region) entry).getProximityUUID() == null && ((Region) entry).getMajor() == null && ((Region) entry).getMinor() == null) {
					// wildcard region: no further region or secure filters are added
					createDefaultDeviceInfoFilter = true;
					// This also clears a secure flag set by an earlier entry, so no secure UUID
					// filters are added whenever any wildcard region is present.
					secureScanEnabled = false;
					break;
				}
			}
		}

		if (secureScanEnabled) {
			// These filters carry only the prefix and the 16 UUID bytes, with no major or minor.
			for (UUID uuid : (Set<UUID>) KnownUuids.secureUuids) {
				ScanFilter.Builder builder = new ScanFilter.Builder();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				try {
					dos.write(0x02); // iBeacon type
					dos.write(0x15); // iBeacon data length
					ByteBuffer byteBuffer = ByteBuffer.allocate(16);
					byteBuffer.putLong(uuid.getMostSignificantBits());
					byteBuffer.putLong(uuid.getLeastSignificantBits());
					dos.write(byteBuffer.array());
				} catch (IOException e) {
					e.printStackTrace();
				}

				builder.setManufacturerData(76, baos.toByteArray());
				result.add(builder.build());
			}
		}

		if (state.visible) {
			ScanFilter.Builder builder = new ScanFilter.Builder();
			builder.setManufacturerData(349, new byte[0]);
			result.add(builder.build());
		}

		if (state.connected) {
			result.add(EddystoneFilter.create());
		}

		// Any of the three flags adds the same single service-UUID filter.
		if (state.stable || state.pending || state.enabled) {
			ParcelUuid uuid = UuidUtils.parseUuidFrom(new byte[] { (byte) 0x9A, (byte) 0xFE });
			result.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
		}

		if (state.active) {
			// Three separate name filters; Android reports a result when any one filter in the
			// list matches.
			result.add(new ScanFilter.Builder().setDeviceName("EST").build());
			result.add(new ScanFilter.Builder().setDeviceName("est").build());
			result.add(new ScanFilter.Builder().setDeviceName("estimote").build());
		}

		if (createDefaultDeviceInfoFilter) {
			result.add(new ScanFilter.Builder().setDeviceName("estimote")
					.setServiceData(deviceInfoServiceUuid, new byte[7], new byte[7]).build());
		}

		return result;
	}
}
