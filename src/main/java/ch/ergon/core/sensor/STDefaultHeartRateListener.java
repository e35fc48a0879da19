package ch.ergon.core.sensor;

public class STDefaultHeartRateListener extends STHeartRateListener {

    @Override
    public void onMeasurement(final STHeartRateMeasurement measurement) {
        STBluetoothManager.getInstance().setLastHearRateMeasurement(measurement);
    }

}
