/*
 * Turns the belt's byte stream into heart rate and RR measurements for the listener. processHeader
 * stores the frame length that processMessageBlock then reads, so the two calls must alternate,
 * header first.
 */
package ch.ergon.core.sensor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader of the Polar WearLink frame: header 0xFE, length, check byte 0xFF - length, sequence,
 * status, heart rate, then RR intervals in ms as 2-byte big-endian values.
 */
public class STPolarProtocolReader implements STProtocolReader {

    private static final int HEADER = 0xFE;

    private static final int MIN_LENGTH = 6;

    private static final int MAX_SEQUENCE = 15;

    private final STHeartRateListener listener;

    private int length;

    public STPolarProtocolReader(final STHeartRateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean processHeader(final InputStream inputStream) throws IOException {
        DataInputStream data = new DataInputStream(inputStream);
        if (data.readUnsignedByte() != HEADER) {
            return false;
        }
        this.length = data.readUnsignedByte();
        // The length counts the three header bytes, so a frame of length 8 needs check byte 247.
        // The minimum of 6 ensures the block holds sequence, status and heart rate.
        return data.readUnsignedByte() == 0xFF - this.length && this.length >= MIN_LENGTH;
    }

    @Override
    public void processMessageBlock(final InputStream inputStream) throws IOException {
        // sequence, status, heart rate, RR intervals
        byte[] block = new byte[this.length - 3];
        new DataInputStream(inputStream).readFully(block);
        // The frame is dropped only after its bytes are read, so the stream stays aligned on the
        // next header.
        if ((block[0] & 0xFF) > MAX_SEQUENCE) {
            return;
        }
        int heartRate = block[2] & 0xFF;
        // A block of 3 or 4 bytes holds no full RR value and gives one measurement with RR 0.
        if (block.length < 5) {
            this.listener.setNewMeasurement(new STHeartRateMeasurement(0, heartRate, 0, 0));
        }
        // Bytes 03 E8 at 3 and 4 give 1000 ms. A trailing odd byte is ignored.
        for (int i = 3; i + 1 < block.length; i += 2) {
            int rr = (block[i] & 0xFF) << 8 | (block[i + 1] & 0xFF);
            this.listener.setNewMeasurement(new STHeartRateMeasurement(0, heartRate, 0, rr));
        }
    }
}
