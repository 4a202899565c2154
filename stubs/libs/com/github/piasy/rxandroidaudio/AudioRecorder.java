// Stand-in for RxAndroidAudio's AudioRecorder (library and microphone not used here): writes an empty file and times the recording.
package com.github.piasy.rxandroidaudio;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private boolean recording;
    private long startedAt;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File output) {
        File dir = output.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        return true;
    }

    public synchronized boolean startRecord(int audioSource, int outputFormat, int audioEncoder,
                                            int sampleRate, int bitRate, File output) {
        if (!prepareRecord(audioSource, outputFormat, audioEncoder, output)) {
            return false;
        }
        try {
            output.delete();
            // Leaves the file empty, while the library's recorder fills it with microphone audio
            // through MediaRecorder; stopRecord only measures the elapsed time.
            output.createNewFile();
        } catch (IOException e) {
            return false;
        }
        recording = true;
        startedAt = SystemClock.elapsedRealtime();
        return true;
    }

    // Returns the recorded length in seconds, or -1 when nothing was recording.
    public synchronized int stopRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        return (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
    }
}
