/*
 * Captures mono 16-bit PCM from the microphone at 16000 Hz and hands it to a VoiceReader on a
 * background thread. start creates and starts an AudioRecord, then submits a ReaderTask. The task
 * reads buffers while the volatile isRecording flag is set and calls the reader's onFinish once
 * the loop ends. stop clears the flag, then stops and releases the recorder.
 */
package ch.ergon.core.voicerecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceRecorder {

    private static final int BYTES_PER_SAMPLE = 2;
    private static final int SAMPLE_RATE = 16000;

    private int bufferSize;
    /**
     * One worker thread, so tasks from successive recordings run one after another, never at the
     * same time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private AudioRecord recorder = null;
    private volatile boolean isRecording = false;

    public boolean start(VoiceReader reader) {
        boolean started = false;

        // A start while already recording, or with a null reader, returns false and leaves the
        // current session untouched.
        if (isRecording == false && reader != null) {
            // One second of audio: 16000 samples times 2 bytes gives 32000 bytes.
            bufferSize = SAMPLE_RATE * BYTES_PER_SAMPLE;

            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            // The flag is set before the task is submitted so that its loop does not end at once.
            isRecording = true;
            recorder.startRecording();
            executor.execute(new ReaderTask(this, reader));
            started = true;
        }

        return started;
    }

    public boolean stop() {
        boolean stopped = false;

        if (recorder != null) {
            isRecording = false;
            recorder.stop();
            recorder.release();
            recorder = null;

            stopped = true;
        }

        return stopped;
    }

    public boolean isRecording() {
        return isRecording;
    }

    private static class ReaderTask implements Runnable {

        private VoiceReader reader;
        private VoiceRecorder recorder;

        public ReaderTask(VoiceRecorder recorder, VoiceReader reader) {
            this.recorder = recorder;
            this.reader = reader;
        }

        public void run() {
            byte[] audioData = new byte[recorder.bufferSize];
            // Keeps its own reference because stop sets the recorder field to null.
            AudioRecord audioRecord = recorder.recorder;

            while(recorder.isRecording) {
                // Only positive counts are passed on: negative results from read are error codes,
                // and zero means nothing was read.
                if (audioRecord.read(audioData, 0 , recorder.bufferSize) > 0) {
                    reader.read(audioData);
                }
            };

            reader.onFinish();
        }
    }
}
