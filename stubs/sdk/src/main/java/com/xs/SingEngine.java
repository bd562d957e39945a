/*
 * Stand-in for the XS ("SingEngine") cloud speech evaluation SDK (com.xs.SingEngine), which no
 * registry serves. It does the local half for real: start() records 16 kHz mono PCM from the
 * microphone (volume and buffers go to the listener), stop() writes it as a WAV file at the wav
 * path, playback() plays that file. The scoring half is the vendor's cloud service, which the
 * stand-in cannot reach: every evaluation (after stop() or startWithPCMV1) ends with
 * onEnd(CODE_NO_SERVICE, ...) on the listener and the OnEndCallback, never with a score.
 */
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.xs.impl.OnEndCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class SingEngine extends BaseSingEngine {

    /** The end code of an evaluation that could not reach the evaluation service. */
    public static final int CODE_NO_SERVICE = 70010;
    private static final int RATE = 16000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ResultListener listener;
    private OnEndCallback onEndCallback;
    private EvalReturnTokenIdCallback tokenIdCallback;
    private String serverType;
    private String serverApi;
    private int serverTimeout;
    private boolean openVad;
    private boolean recordMute;
    private JSONObject newCfg;
    private JSONObject startCfg;
    private String wavPath;
    private volatile boolean recording;
    private Thread recorder;
    private String tokenId;
    private MediaPlayer player;

    private SingEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public static String getWavDefaultPath(Context context) {
        return new File(context.getFilesDir(), "xs_record.wav").getAbsolutePath();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setOnEndCallback(OnEndCallback onEndCallback) {
        this.onEndCallback = onEndCallback;
    }

    public void setEvalReturnTokenIdCallback(EvalReturnTokenIdCallback callback) {
        this.tokenIdCallback = callback;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setServerType(CoreProvideTypeEnum type) {
        this.serverType = type.getValue();
    }

    public void setServerAPI(String serverApi) {
        this.serverApi = serverApi;
    }

    public void setServerTimeout(int seconds) {
        this.serverTimeout = seconds;
    }

    public void setOpenVad(boolean open, String vadResource) {
        this.openVad = open;
    }

    public void setRecordMute(boolean mute) {
        this.recordMute = mute;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey).put("provideType", serverType);
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject().put("userId", userId).put("request", request);
    }

    public void setNewCfg(JSONObject cfg) {
        this.newCfg = cfg;
    }

    public void setStartCfg(JSONObject cfg) {
        this.startCfg = cfg;
    }

    /** Makes the engine ready; the listener hears onReady. */
    public void newEngine() {
        if (listener != null) {
            final ResultListener l = listener;
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onReady();
                }
            });
        }
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public String getWavPath() {
        return wavPath;
    }

    /** Starts recording to the wav path. */
    public void start() {
        if (recording) {
            return;
        }
        if (wavPath == null) {
            wavPath = getWavDefaultPath(context);
        }
        tokenId = newToken();
        recording = true;
        final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        final String path = wavPath;
        recorder = new Thread(new Runnable() {
            @Override
            public void run() {
                record(size, path);
            }
        }, "SingEngine-record");
        recorder.start();
        if (listener != null) {
            listener.onBegin();
        }
    }

    /** Ends the recording, writes the WAV file and evaluates it. */
    public void stop() {
        if (endRecording()) {
            if (listener != null) {
                listener.onRecordStop();
            }
            evaluated(tokenId);
        }
    }

    public void cancelQuiet() {
        endRecording();
    }

    public void cancelQuietV1() {
        endRecording();
    }

    /** Evaluates a recorded file again; returns the token id of this evaluation. */
    public String startWithPCMV1(String path) {
        String token = newToken();
        evaluated(token);
        return token;
    }

    /** The stand-in keeps no connection, so there is no service address to renew. */
    public void updateWssUrl() {
    }

    public void playback() {
        stopPlayBack();
        player = new MediaPlayer();
        try {
            player.setDataSource(wavPath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPlayCompeleted();
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            stopPlayBack();
            if (listener != null) {
                listener.onPlayCompeleted();
            }
        }
    }

    public void stopPlayBack() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void deleteSafe() {
        endRecording();
        stopPlayBack();
        listener = null;
        onEndCallback = null;
        tokenIdCallback = null;
    }

    private String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        if (tokenIdCallback != null) {
            tokenIdCallback.onGetEvalTokenId(token);
        }
        return token;
    }

    private void evaluated(final String token) {
        final ResultListener l = listener;
        final OnEndCallback end = onEndCallback;
        main.post(new Runnable() {
            @Override
            public void run() {
                String msg = "evaluation service not available";
                if (l != null) {
                    l.onEnd(CODE_NO_SERVICE, msg);
                }
                if (end != null) {
                    ResultBody body = new ResultBody();
                    body.setCode(CODE_NO_SERVICE);
                    body.setMessage(msg);
                    body.setTokenId(token);
                    end.onEnd(body);
                }
            }
        });
    }

    private boolean endRecording() {
        if (!recording) {
            return false;
        }
        recording = false;
        try {
            recorder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private void record(int size, String path) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        AudioRecord audio = null;
        try {
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audio.startRecording();
            byte[] buffer = new byte[size];
            while (recording) {
                int n = audio.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    continue;
                }
                pcm.write(buffer, 0, n);
                if (listener != null) {
                    listener.onRecordingBuffer(buffer, n);
                    listener.onUpdateVolume(volume(buffer, n));
                }
            }
        } catch (RuntimeException e) {
            recording = false;
        } finally {
            if (audio != null) {
                audio.release();
            }
        }
        writeWav(path, pcm.toByteArray());
    }

    private static int volume(byte[] b, int n) {
        long sum = 0;
        for (int i = 0; i + 1 < n; i += 2) {
            int s = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
            sum += (long) s * s;
        }
        double rms = Math.sqrt(sum / Math.max(1.0, n / 2.0));
        return rms < 1 ? 0 : (int) Math.min(100, 20 * Math.log10(rms));
    }

    private static void writeWav(String path, byte[] data) {
        try (OutputStream out = new FileOutputStream(path)) {
            int byteRate = RATE * 2;
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            le(out, 36 + data.length, 4);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            le(out, 16, 4);
            le(out, 1, 2);
            le(out, 1, 2);
            le(out, RATE, 4);
            le(out, byteRate, 4);
            le(out, 2, 2);
            le(out, 16, 2);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            le(out, data.length, 4);
            out.write(data);
        } catch (IOException e) {
            // the recording is lost; the evaluation then finds no file
        }
    }

    private static void le(OutputStream out, int v, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }
}
