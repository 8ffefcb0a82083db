/*
 * Wraps one MediaRecorder that records microphone audio to a file and reports the input level.
 * startRecording builds and starts the recorder only when none exists. release stops and frees it
 * so a new recording can start, while stop and resume pause and continue the same recording. The
 * amplitude methods read the live level, and one of them smooths it across calls.
 */
package app.common;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音功能
 *
 */
public class AudioRecorder {

    private MediaRecorder recorder = null;

    /**
     * 开始录音
     *
     * @param location 录音文件存放路径
     * @param name     录音文件名
     */
    public void startRecording(String location, String name) {

        // A call made while a recorder already exists is ignored, so a second recording cannot
        // start until release is called.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setOutputFile(location + "/" + name);

            // Any failure releases the half-built recorder and clears the field, so a later call
            // can retry.
            try {
                recorder.prepare();
                recorder.start();
                // The smoothing restarts from zero for each new recording.
                smoothedAmplitude = 0.0;
            } catch (IllegalStateException e) {
                System.out.print(e.getMessage());
                recorder.release();
                recorder = null;
            } catch (IOException e) {
                System.out.print(e.getMessage());
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                System.out.print(e.getMessage());
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * 结束录音
     */
    public void release() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    public void resume() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    private double smoothedAmplitude = 0;
    private final static double smoothingFactor = 0.6;

    /**
     * 获取音量
     */
    public double getAmplitude() {
        // getMaxAmplitude gives the peak since its previous call, scaled by 2700, so a peak of
        // 5400 gives 2.0; with no recorder the level is 0.
        if (recorder != null)
            return (recorder.getMaxAmplitude() / 2700.0);
        else
            return 0;
    }

    public double getSmoothedAmplitude() {
        // Keeps 0.6 of the new reading and 0.4 of the old value: old 1.0 and new 2.0 give 1.6.
        // Each call also resets the recorder's peak.
        smoothedAmplitude = smoothingFactor * getAmplitude() + (1 - smoothingFactor) * smoothedAmplitude;

        return smoothedAmplitude;
    }
}
