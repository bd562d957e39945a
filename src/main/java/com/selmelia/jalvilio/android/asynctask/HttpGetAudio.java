/*
 * Runs one HTTP GET off the main thread, reading the whole response body into memory. The listener
 * has to be set before execute() to receive the start callback. Without a listener the bytes are
 * still downloaded and then dropped. Only the first URL argument is used.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.os.AsyncTask;

import com.selmelia.jalvilio.android.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载音频内容，结果（失败为 null）交给 OnTaskExecute
 */
public class HttpGetAudio extends AsyncTask<String, Void, byte[]> {

    private static final String TAG = "HttpGetAudio";

    private OnTaskExecute onTaskExecute;

    public void setOnTaskExecute(OnTaskExecute onTaskExecute) {
        this.onTaskExecute = onTaskExecute;
    }

    @Override
    protected void onPreExecute() {
        if (onTaskExecute != null) {
            onTaskExecute.onPreExecute();
        }
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            // An empty argument list makes urls[0] throw, and the catch below turns that into a
            // null result.
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Any status other than 200, such as 204 or 404, returns null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Reads until read() returns -1; a 10000-byte body can arrive as 4096 + 4096 + 1808.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(byte[] result) {
        if (onTaskExecute != null) {
            onTaskExecute.onPostExecute(result);
        }
    }

    public interface OnTaskExecute {
        void onPreExecute();

        void onPostExecute(byte[] soundBt);
    }
}
