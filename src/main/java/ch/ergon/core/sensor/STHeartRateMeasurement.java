package ch.ergon.core.sensor;

public class STHeartRateMeasurement {

    private final int errorCode;

    private final int heartBeat;

    private final int battery;

    private final int rrValue;

    private final long timeStamp;

    public STHeartRateMeasurement(final int errorCode, final int heartBeat, final int battery, final int rrValue) {
        this.errorCode = errorCode;
        this.heartBeat = heartBeat;
        this.battery = battery;
        this.rrValue = rrValue;
        this.timeStamp = System.currentTimeMillis();
    }

    public int getHeartBeat() {
        return this.heartBeat;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public String heartRateString() {
        String str = " - - ";
        if (this.heartBeat > 0) {
            str = " " + this.heartBeat;
        }
        return str;
    }

    public int getRrValue() {
        return this.rrValue;
    }

    @Override
    public String toString() {
        return "STHeartRateMeasurement{" + "errorCode=" + this.errorCode + ", heartBeat=" + this.heartBeat + ", battery=" + this.battery + ", rrValue=" + this.rrValue + ", timeStamp=" + this.timeStamp + '}';
    }
}
