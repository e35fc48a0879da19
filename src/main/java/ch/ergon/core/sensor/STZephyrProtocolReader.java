package ch.ergon.core.sensor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader of the Zephyr HxM frame: STX 0x02, message id 0x26, length 55, payload (battery at 8,
 * heart rate at 9, beat timestamps from 11, newest first, 2-byte little-endian ms), CRC, ETX 0x03.
 */
public class STZephyrProtocolReader implements STProtocolReader {

    private static final int STX = 0x02;

    private static final int MESSAGE_ID = 0x26;

    private static final int PAYLOAD_LENGTH = 55;

    private static final int ETX = 0x03;

    private final STHeartRateListener listener;

    public STZephyrProtocolReader(final STHeartRateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean processHeader(final InputStream inputStream) throws IOException {
        DataInputStream data = new DataInputStream(inputStream);
        return data.readUnsignedByte() == STX && data.readUnsignedByte() == MESSAGE_ID && data.readUnsignedByte() == PAYLOAD_LENGTH;
    }

    @Override
    public void processMessageBlock(final InputStream inputStream) throws IOException {
        // payload, CRC, ETX
        byte[] block = new byte[PAYLOAD_LENGTH + 2];
        new DataInputStream(inputStream).readFully(block);
        // A wrong end byte drops the frame without a measurement.
        if (block[PAYLOAD_LENGTH + 1] != ETX) {
            return;
        }
        // Difference of the two newest beat timestamps, masked to 16 bits so that a counter wrap
        // still gives a positive interval. For example, 100 - 65000 gives 636.
        int rr = (readUInt16(block, 11) - readUInt16(block, 13)) & 0xFFFF;
        this.listener.setNewMeasurement(new STHeartRateMeasurement(0, block[9] & 0xFF, block[8] & 0xFF, rr));
    }

    /**
     * Little-endian: the low byte comes first.
     */
    private static int readUInt16(final byte[] block, final int offset) {
        return (block[offset] & 0xFF) | (block[offset + 1] & 0xFF) << 8;
    }
}
