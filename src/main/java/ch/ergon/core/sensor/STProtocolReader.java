package ch.ergon.core.sensor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the frames of a heart rate belt from its Bluetooth stream and reports each as a
 * measurement.
 */
public interface STProtocolReader {

    /**
     * Reads up to the start of the next frame; false if the bytes read are no valid frame start.
     */
    boolean processHeader(InputStream inputStream) throws IOException;

    /**
     * Reads the rest of the frame whose header was just accepted.
     */
    void processMessageBlock(InputStream inputStream) throws IOException;
}
