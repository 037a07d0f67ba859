/*
 * Records microphone audio into a file with a single MediaRecorder, as mono AAC at 8000 Hz into
 * the given path. startRec records the start time, and stopRec releases the recorder and returns
 * the whole seconds elapsed. Only one recording runs at a time, because startRec refuses while a
 * recorder exists and stopRec clears it.
 */
package com.solrinia.games.boastsieve.utils;

import android.media.MediaRecorder;
import android.util.Log;

public class RecorderUtils {

    private MediaRecorder myAudioRecorder = null;
    private String outputFile = "";
    private long startTime = 0;

    private static RecorderUtils instance = null;

    public static RecorderUtils getInstance() {

        if (instance == null) {
            instance = new RecorderUtils();
        }

        return instance;
    }

    /**
     * Returns false when a recording is already running and also when setup or start throws. In
     * the second case the recorder is released, so the next call can try again.
     */
    public boolean startRec(String path) {
        if (myAudioRecorder != null)
            return false;

        boolean started = true;
        outputFile = path;

        myAudioRecorder = new MediaRecorder();
        try {
            // setAudioSource throws without the microphone permission.
            myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            myAudioRecorder.setAudioChannels(1);
            myAudioRecorder.setAudioSamplingRate(8000);
            myAudioRecorder.setOutputFile(outputFile);

            myAudioRecorder.prepare();
            myAudioRecorder.start();
        } catch (Exception e) {
            started = false;
            myAudioRecorder.release();
            myAudioRecorder = null;
        }

        // Set even when start failed.
        startTime = System.currentTimeMillis();

        return started;
    }

    /**
     * Returns 1 when nothing is recording. Otherwise it returns the seconds since startRec,
     * truncated and raised to at least 1: 2.7 s gives 2 and 0.4 s gives 1.
     */
    public int stopRec() {

        if (myAudioRecorder == null) {
            return 1;
        }

        try {
            myAudioRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio has arrived yet, e.g. right after start().
        }
        // Released even when stop threw, so a later startRec is not blocked.
        myAudioRecorder.release();
        myAudioRecorder = null;

        Log.v("stopRec", "OK");

        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (duration < 1) {
            duration = 1;
        }

        return duration;
    }
}
