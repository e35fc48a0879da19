package ch.ergon.core.voicerecorder;

/**
 * an interface for dealing with audio streams, e.g. storing them in a file.
 */

public interface VoiceReader {
    void read(byte[] data);
    void onFinish();
}
