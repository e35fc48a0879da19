/*
 * Builds the 44-byte header of a PCM WAV file: a RIFF chunk tagged WAVE, a 16-byte fmt chunk and
 * the start of the data chunk. Multi-byte fields are little-endian. The channel count is fixed at
 * one, so block align equals bytesPerSample.
 */
package ch.ergon.core.voicerecorder;

/**
 * creates a byte array, that can be used as a wav header
 */

public class WAVHeader {
    public int dataSizeInBytes; // doesn't include header size (44 bytes)
    public int sampleRate = 16000;
    public int bytesPerSample = 2;

    public WAVHeader(int sampleRate, int bytesPerSample, int dataSizeInBytes) {
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
        this.dataSizeInBytes = dataSizeInBytes;
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[44];

        // The RIFF size written next counts the rest of the file after its own field: 36 header
        // bytes plus the data, so 32000 data bytes give 32036.
        addBytes(bytes, "RIFF".getBytes(), 0);
        // RiffSize
        addInteger(bytes, dataSizeInBytes + 36, 4);
        addBytes(bytes, "WAVE".getBytes(), 8);
        // Fields go in ascending offset order because addInteger always stores four bytes: the
        // two-byte fields at 20, 22, 32 and 34 spill into the next two bytes, which the following
        // write then overwrites.
        addBytes(bytes, "fmt ".getBytes(), 12);

        // FormatChunkSize
        addInteger(bytes, 16, 16);
        // FormatCode
        addInteger(bytes, 1, 20);
        // ChannelCount
        addInteger(bytes, 1, 22);
        // SamplesPerSec
        addInteger(bytes, sampleRate, 24);
        // AvgBytesPerSec
        addInteger(bytes, sampleRate * bytesPerSample, 28);
        // BlockAlign
        addInteger(bytes, bytesPerSample, 32);
        // BitsPerSample
        addInteger(bytes, bytesPerSample * 8, 34);

        // Must follow the BitsPerSample write at offset 34, whose four-byte store spills zeros
        // into offsets 36 and 37.
        addBytes(bytes, "data".getBytes(), 36);
        // DataSize
        addInteger(bytes, dataSizeInBytes, 40);

        return bytes;
    }

    /**
     * Copies only the first four bytes of textBytes, which is why the format tag is padded with a
     * trailing space.
     */
    private void addBytes(byte[] bytes, byte[] textBytes, int index) {
        bytes[index + 0] = textBytes[0];
        bytes[index + 1] = textBytes[1];
        bytes[index + 2] = textBytes[2];
        bytes[index + 3] = textBytes[3];
    }

    // writes the value little-endian
    private void addInteger(byte[] bytes, int value, int index) {
        // Masking with 0xFF keeps one byte after each shift; 32036 (0x7D24) is stored as 0x24,
        // 0x7D, 0x00, 0x00.
        byte byte3 = (byte) ((value >> 24) & 0xFF);
        byte byte2 = (byte) ((value >> 16) & 0xFF);
        byte byte1 = (byte) ((value >> 8) & 0xFF);
        byte byte0 = (byte) ((value >> 0) & 0xFF);

        addBytes(bytes, new byte[]{byte0, byte1, byte2, byte3}, index);
    }
}
