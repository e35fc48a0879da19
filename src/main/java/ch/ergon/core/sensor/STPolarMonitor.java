package ch.ergon.core.sensor;

import java.util.UUID;

/**
 * Polar WearLink heart rate belt on the classic Bluetooth serial port profile.
 */
public class STPolarMonitor extends STHeartRateMonitor {

    /**
     * Standard serial port profile UUID; it is package-visible because STZephyrMonitor uses it
     * too.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public STPolarMonitor() {
        this(new STDefaultHeartRateListener());
    }

    public STPolarMonitor(final STHeartRateListener listener) {
        super(SPP_UUID, new STPolarProtocolReader(listener), "STPolarMonitor");
    }
}
