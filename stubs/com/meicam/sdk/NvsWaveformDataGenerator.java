// Stand-in for the Meicam video SDK's NvsWaveformDataGenerator (not served): tells an audio file's length and
// sample count (44.1 kHz) and delivers a waveform on the main thread. Nothing is decoded: the waveform is
// flat (every group's minimum and maximum are 0).
package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;

public class NvsWaveformDataGenerator {
    private static final long SAMPLE_RATE = 44100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WaveformDataCallback callback;
    private long nextTaskId = 1;
    private long runningTask;

    public void setWaveformDataCallback(WaveformDataCallback callback) {
        this.callback = callback;
    }

    /** Length in microseconds, 0 when the file cannot be read. */
    public long getAudioFileDuration(String path) {
        NvsAVFileInfo info = NvsAVFileInfo.read(path);
        return info == null || info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? 0 : info.getDuration();
    }

    public long getAudioFileSampleCount(String path) {
        return getAudioFileDuration(path) * SAMPLE_RATE / 1_000_000L;
    }

    public long generateWaveformData(String path, long samplesPerGroup, long startSample, long sampleCount, int flags) {
        final long taskId = nextTaskId++;
        runningTask = taskId;
        handler.post(() -> {
            if (runningTask != taskId || callback == null) return;
            runningTask = 0;
            long total = sampleCount > 0 ? sampleCount : getAudioFileSampleCount(path) - startSample;
            if (total <= 0 || samplesPerGroup <= 0) {
                callback.onWaveformDataGenerationFailed(taskId, path, samplesPerGroup);
                return;
            }
            int groups = (int) Math.min(Integer.MAX_VALUE / 2, (total + samplesPerGroup - 1) / samplesPerGroup);
            callback.onWaveformDataReady(taskId, path, total, samplesPerGroup, new float[groups * 2], new float[groups * 2]);
        });
        return taskId;
    }

    public void cancelTask(long taskId) {
        if (runningTask == taskId) runningTask = 0;
    }

    public void release() {
        runningTask = 0;
        callback = null;
    }

    public interface WaveformDataCallback {
        void onWaveformDataGenerationFailed(long taskId, String audioFilePath, long samplesPerGroup);

        void onWaveformDataReady(long taskId, String audioFilePath, long audioFileSampleCount, long samplesPerGroup, float[] leftWaveformData, float[] rightWaveformData);
    }
}
