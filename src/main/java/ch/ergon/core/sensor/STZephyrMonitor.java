package ch.ergon.core.sensor;

/**
 * Zephyr HxM heart rate belt on the classic Bluetooth serial port profile.
 */
public class STZephyrMonitor extends STHeartRateMonitor {

    public STZephyrMonitor() {
        // Uses the same serial port UUID as the Polar belt; only the frame reader differs.
        super(STPolarMonitor.SPP_UUID, new STZephyrProtocolReader(new STDefaultHeartRateListener()), "STZephyrMonitor");
    }
}
