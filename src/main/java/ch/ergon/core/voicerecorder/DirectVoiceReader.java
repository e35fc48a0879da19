/*
 * Saves recorded audio as a WAV file. The constructor writes a 44-byte header whose data size is
 * zero as a placeholder, and each read appends raw bytes and adds to the running count. onFinish
 * then seeks back to offset 0 to rewrite the header with the real size before closing.
 */
package ch.ergon.core.voicerecorder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *  really simple implementation of a VoiceReader. it stores the data in a file.
 */

public class DirectVoiceReader implements VoiceReader {
    private RandomAccessFile file = null;
    private int dataSize = 0;

    public DirectVoiceReader(String fileName) {
        try {
            file = new RandomAccessFile(fileName, "rw");
            file.write(new WAVHeader(16000, 2, 0).toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void read(byte[] data) {
        try {
            file.write(data);
            dataSize += data.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onFinish() {
        try {
            file.seek(0);
            // The rewritten header has the same fixed length, so it overwrites exactly the
            // placeholder and leaves the audio after it intact.
            file.write(new WAVHeader(16000, 2, dataSize).toByteArray());
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
