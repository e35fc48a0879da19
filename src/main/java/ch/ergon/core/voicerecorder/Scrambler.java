/*
 * Saves each received audio buffer to a file with its content cut into 100 equal parts written in
 * random order. Each part is drawn without repetition from a list of the part indices not yet
 * written. onFinish closes the stream.
 */
package ch.ergon.core.voicerecorder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Scrambler implements VoiceReader {

    private FileOutputStream stream = null;
    private Random random = new Random();

    public Scrambler(String fileName) {
        try {
            stream = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void read(byte[] data) {
        ArrayList<Integer> indexArray = new ArrayList<Integer>(100);

        for(int i = 0; i < 100; i++) {
            indexArray.add(i);
        }

        // Integer division: a 32000-byte buffer gives 320-byte parts. Bytes past 100 whole parts
        // are not written, and buffers under 100 bytes give empty parts.
        int partSize = data.length / 100;

        for(int i = 0; i < 100; i++) {
            try {
                int getIndex = random.nextInt(indexArray.size());
                int index = indexArray.get(getIndex);
                // Removing the drawn index means each of the 100 parts is written exactly once per
                // call.
                indexArray.remove(getIndex);

                stream.write(data, index * partSize, partSize);
            } catch (IOException e) {
                e.printStackTrace();
                // After a failed write, the remaining parts of this buffer are skipped.
                break;
            }
        }
    }

    public void onFinish() {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
