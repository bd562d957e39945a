/*
 * Records microphone audio into a new AMR-NB file under the app's voice directory and reports on
 * it. start creates and starts one MediaRecorder, stop releases it, and getAmplitude reads a 0 to
 * 1 level while recording. The recorder field is the only running state and is non-null only
 * between a successful start and stop. The file id and path outlive stop, so length, name and
 * delete act on the file from the last start.
 */
package com.selmelia.jyt.tool.voice;

import android.media.MediaRecorder;

import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.MediaTimeLengthUtil;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder
{
    private MediaRecorder recorder;
    
    /**
     * Also the file's base name. getVoiceFileName returns this id, not the full path.
     */
    private String voiceFileId;
    
    /**
     * 录制语音的路径名称
     */
    private String voiceFileName;

    /**
     * Returns silently when there is no SD card or a recording is already running. Only failures
     * from prepare or start are thrown.
     */
    public void start()
        throws Exception
    {
        if (!ContextUtils.hasSdCard())
        {
            return;
        }

        if (recorder != null)
        {
            return;
        }
        
        String voiceRecordDir = FileUtils.getVoiceDir(JytApplication.getContext());
        
        recorder = new MediaRecorder();
        // MediaRecorder needs source, then format, then encoder, then output file, all before
        // prepare. Changing this order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        File voiceDirFile = new File(voiceRecordDir);
        if (!voiceDirFile.exists())
        {
            voiceDirFile.mkdirs();
        }

        // Set before prepare, so even a failed start makes name, length and delete refer to this
        // new path, for example voiceRecordDir + id + ".amr".
        voiceFileId = UUIDUtils.createId();
        voiceFileName = voiceRecordDir + voiceFileId + ".amr";
        recorder.setOutputFile(voiceFileName);
        try
        {
            recorder.prepare();
            recorder.start();
        }
        catch (IllegalStateException e)
        {
            // Releasing and nulling before the rethrow lets a later start try again instead of
            // returning at the recorder != null check.
            recorder.release();
            recorder = null;
            throw e;
        }
        catch (IOException e)
        {
            recorder.release();
            recorder = null;
            throw e;
        }
    }

    public void stop()
    {
        if (recorder == null)
        {
            return;
        }

        recorder.setOnErrorListener(null);
        try
        {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, such
            // as a stop right after start. It is caught here so reset and release still run.
            recorder.stop();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        recorder.reset();
        recorder.release();
        recorder = null;
    }

    /**
     * 删除录音文件
     */
    public void deleteVoiceFile()
    {
        if (voiceFileName == null)
        {
            return;
        }
        File file = new File(voiceFileName);
        if (file.exists())
        {
            // The path is kept, so a second call finds no file and does nothing.
            file.delete();
        }
    }

    /**
     * 语音文件时长
     */
    public long getVoiceFileLength()
    {
        long voiceFileLength = 0;
        if (voiceFileName == null)
        {
            return voiceFileLength;
        }
        try
        {
            // A -1 result and an IOException both end as 0, so callers see 0 whenever the duration
            // is unknown.
            voiceFileLength = MediaTimeLengthUtil.getAmrDuration(voiceFileName);
            if (voiceFileLength == -1)
            {
                voiceFileLength = 0;
            }
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

        return voiceFileLength;
    }

    /**
     * file name
     */
    public String getVoiceFileName()
    {
        if (voiceFileId == null)
        {
            return "";
        }
        return voiceFileId;
    }

    /**
     * 音量大小 0-1
     */
    public float getAmplitude()
    {
        if (recorder == null)
        {
            return 0;
        }
        // getMaxAmplitude gives the peak since its previous call, from 0 to 32767, so 16384
        // becomes 0.5. Because each read resets the peak, how often this is polled changes the
        // values.
        float amplitude = (float) recorder.getMaxAmplitude() / 32768;
        if (amplitude > 1)
        {
            return 1f;
        }
        else
        {
            return amplitude;
        }
    }
}
