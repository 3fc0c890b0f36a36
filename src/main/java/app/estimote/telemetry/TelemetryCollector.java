/*
 * Turns the telemetry entries that a scan filter index holds for the telemetry beacon type into
 * upload records. collectTelemetry sorts the entries with the shared comparator. Only when some
 * exist and the uploader reports itself enabled does it build one record per entry, holding motion
 * timing and two status bits, and pass the whole batch to the uploader in one call. The sorted
 * list is returned either way, so callers get it even when uploading is off.
 */
package app.estimote.telemetry;

import com.estimote.sdk.telemetry.Duration;
import com.estimote.sdk.telemetry.EstimoteTelemetry;

import app.beacon.sdk.analytics.records.TelemetryRecord;
import app.beacon.sdk.analytics.records.TelemetryState;
import app.beacon.sdk.analytics.records.TelemetryTiming;
import app.beacon.sdk.analytics.upload.TelemetryUploader;

import app.beacon.model.BeaconType;
import app.beacon.scan.ScanFilterIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TelemetryCollector {

    /**
     * Shared by all collectors; it fixes the order of both the upload batch and the returned list.
     */
    public static final Comparator comparator = new TelemetryComparator();

    public final Set devices;

    public TelemetryCollector() {
        this.devices = new HashSet();
        new HashMap();
    }

    public boolean hasDevices() {
        return !this.devices.isEmpty();
    }

    public List collectTelemetry(ScanFilterIndex scanFilterIndex) {

        // Each entry is cast to EstimoteTelemetry below, so the index must hold only such objects
        // for this type or the loop throws ClassCastException.
        List telemetryList = scanFilterIndex.regionsFor(BeaconType.TELEMETRY);
        // Sorts in place, so the list object the index returned is reordered too.
        Collections.sort(telemetryList, comparator);

        if (!telemetryList.isEmpty() && TelemetryUploader.isEnabled()) {

            List records = new ArrayList();

            for (Object item : telemetryList) {

                EstimoteTelemetry telemetry = (EstimoteTelemetry) item;

                TelemetryRecord tmpRecord = new TelemetryRecord();

                // dereferenced but not recorded
                Float.valueOf(telemetry.ambientLight.floatValue());
                Float.valueOf(telemetry.batteryVoltage.floatValue());
                Float.valueOf(telemetry.temperature.floatValue());

                tmpRecord.timing = new TelemetryTiming();
                tmpRecord.timing.inMotion = Boolean.valueOf(telemetry.inMotion);

                // A duration is a count plus a TimeUnit, and toMillis converts it: 5 MINUTES
                // becomes 300000 and 2 DAYS becomes 172800000.
                Duration duration = telemetry.currentStateDuration;

                // currentStateDuration is filled from the parser's stationary-state byte and
                // previousStateDuration from its motion-state byte. toDuration never returns null
                // for them because their tags are two bits.
                tmpRecord.timing.currentDurationMillis = Long.valueOf(duration.unit.toMillis(duration.count));
                duration = telemetry.previousStateDuration;
                tmpRecord.timing.previousDurationMillis = Long.valueOf(duration.unit.toMillis(duration.count));
                duration = telemetry.uptime;
                Long.valueOf(duration.unit.toMillis(duration.count));
                tmpRecord.state = new TelemetryState();
                // statusBit0 and statusBit1 come from bits 0 and 1 of the parser's flag byte.
                tmpRecord.state.statusBit0 = Boolean.valueOf(telemetry.statusBit0);
                tmpRecord.state.statusBit1 = Boolean.valueOf(telemetry.statusBit1);
                records.add(tmpRecord);
            }

            // One upload per call, covering every entry of this pass.
            TelemetryUploader.getInstance().upload(records);
        }

        return telemetryList;
    }
}
