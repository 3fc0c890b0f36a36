/*
 * Tracks an RSSI value and its rate of change, treating each reading as having noise variance 81
 * and feeding the time between readings, in seconds, into the prediction. reset puts the estimate
 * at -128 with variances of 1e8, so the first reading almost wholly replaces it. The constructor
 * turns the reset gap from milliseconds into seconds, and a longer gap between readings resets the
 * state before updating.
 */
package app.proximity.filter;

public class KalmanFilter {

    public double estimate;

    public double rateOfChange;

    public double variance;

    public double covariance;

    public double noiseGain;

    public double processNoise;

    public double filteredRssi;

    public Long lastTimestamp;

    public double resetThresholdSeconds = 5.0;

    public KalmanFilter(long resetThresholdMillis) {
        this.resetThresholdSeconds = (double) resetThresholdMillis / 1000.0;

        reset();
    }

    public int filter(int reading, long timestamp) {

        // Readings above 20 pass through without touching the state or the timestamp.
        if (reading > 20) {
            return reading;
        }

        double reading2 = (double)reading;
        if (reading2 > 20.0) {
            return reading;
        }

        // The first reading after construction uses a step of zero, so nothing is predicted
        // forward.
        double timeStep = 0.0;
        if (this.lastTimestamp != null) {
            timeStep = (timestamp - lastTimestamp) / 1000.0;
            if (timeStep > resetThresholdSeconds) {
                reset();
                this.lastTimestamp = timestamp;
            }
        }

        this.lastTimestamp = timestamp;

        double L$estimate = estimate;
        double L$rateOfChange = rateOfChange;
        double L$variance = variance;
        double L$covariance = covariance;
        double L$noiseGain = noiseGain;
        double L$processNoise = processNoise;
        double L$covarianceStep = timeStep * L$covariance;
        double L$predictedVariance = L$covarianceStep + L$noiseGain;
        double L$residual = timeStep * L$rateOfChange - reading2 + L$estimate;
        double L$denominator = 2.0 * timeStep + ((L$predictedVariance + L$processNoise) * timeStep + L$variance + 81.0) * 0.5;
        this.rateOfChange = L$rateOfChange - L$predictedVariance * 0.5 * L$residual / L$denominator;
        // The reading is pulled toward the prediction by 40.5 over the denominator: with prior
        // variance 81, zero step, prior estimate -60 and reading -70, the denominator is 81 and
        // the result -65. Just after reset a reading of -60 lands slightly below -60, which floor
        // turns into -61.
        this.estimate = L$residual * 40.5 / L$denominator + reading2;
        // Covariance grows by 0.08 per second of step before the correction.
        this.covariance = timeStep * 0.04 / 0.5 + L$covariance - (L$covarianceStep + L$processNoise) * L$predictedVariance * 0.5 / L$denominator;
        this.noiseGain = L$predictedVariance * 81.0 * 0.5 / L$denominator;
        this.processNoise = this.noiseGain;
        this.variance = 81.0 - 3280.5 / L$denominator;
        this.filteredRssi = this.estimate;
        return (int) Math.floor(this.filteredRssi);
    }

    public final void reset() {
        this.estimate = -128.0; // rssi
        this.rateOfChange = 0.0; // rate of change
        this.filteredRssi = this.estimate; // estimate = rssi
        this.variance = 1.0E8;
        this.covariance = 1.0E8;
        this.noiseGain = 0.0; // K
        this.processNoise = 0.0;
    }
}
