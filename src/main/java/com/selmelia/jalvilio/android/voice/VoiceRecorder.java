/*
 * Records microphone audio to AMR-NB files in the app's voice directory, with at most one
 * MediaRecorder alive at a time. start creates the recorder and a file named by a new id, and stop
 * releases the recorder. The file helpers keep acting on the latest file after stop. getAmplitude
 * reports a live level only while a recorder exists.
 */
package com.selmelia.jalvilio.android.voice;

import android.media.MediaRecorder;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.MediaTimeLengthUtil;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;

import java.io.File;
import java.io.IOException;

/**
 * @Discription：录音工具类
 */
public class VoiceRecorder {
    /**
     * Non-null from start until stop, or until a failed prepare or start clears it; start and
     * getAmplitude check it to tell whether recording is active.
     */
    private MediaRecorder recorder;
    private String voiceFileId;// 录音相关的id
    private String voiceFileName;

    /**
     * Does nothing without an SD card or while a recorder already exists. Each call records to a
     * new file named after a fresh id, so deleteVoiceFile and getVoiceFileLength only reach the
     * latest file. Failures in prepare or start release the recorder and are thrown.
     */
    public void start() throws Exception {
        if (!ContextUtils.hasSdCard()) {
            return;
        }

        if (recorder != null) {
            return;
        }

        recorder = new MediaRecorder();
        // 设置音频录入源
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // 设置录音的输出格式
        recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);

        // 设置音频编码
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // 创建文件目录
        String voicedir = FileUtils.getVoiceDir(AppApplication.getApplication());
        File voiceFileDir = new File(voicedir);
        if (!voiceFileDir.exists()) {
            voiceFileDir.mkdirs();
        }

        voiceFileId = UUIDUtils.createId();
        // The directory string is joined without adding a separator, so it must already end with
        // one for the file to land inside that directory.
        voiceFileName = voicedir + voiceFileId + ".amr";

        recorder.setOutputFile(voiceFileName);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            recorder.release();
            recorder = null;
            throw e;
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }

        recorder.setOnErrorListener(null);

        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example right after start; catching it lets reset and release still run, so the
            // recorder is freed.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.reset();
        recorder.release();
        recorder = null;
    }

    /**
     * 删除录音文件
     */
    public void deleteVoiceFile() {
        if (voiceFileName == null) {
            return;
        }
        File file = new File(voiceFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public long getVoiceFileLength() {
        if (voiceFileName == null) {
            return 0;
        }

        try {
            long amrLength = MediaTimeLengthUtil.getAmrDuration(voiceFileName);
            // A -1 from the duration helper is handled like an IOException: both give 0.
            if (amrLength != -1) {
                return amrLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;

    }

    public String getVoiceFileName() {
        // Returns the id, not the path; it stays set after stop.
        return voiceFileId == null ? "" : voiceFileId;
    }

    public float getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        // getMaxAmplitude gives the peak since the previous call, at most 32767, so dividing by
        // 32768 maps it into 0..1; 16384 becomes 0.5.
        float amp = recorder.getMaxAmplitude() / 32768.0f;
        return amp > 1.0f ? 1.0f : amp;
    }

}
