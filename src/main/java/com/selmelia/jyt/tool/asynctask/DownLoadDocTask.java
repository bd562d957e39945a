/*
 * Downloads a URL to a local file with HttpURLConnection inside doHttpRequest, an override of
 * AbstractTask, and publishes percentage progress as it writes. The first Params entry is the
 * source URL and the second is the save path. The save path is kept in saveUrl so onCancelled can
 * report it. Each progress value updates percent, an optional weakly held ProgressBar and the
 * Callback.
 */
package com.selmelia.jyt.tool.asynctask;

import android.content.Context;
import android.widget.ProgressBar;

import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownLoadDocTask extends AbstractTask {
    private Callback mCallback;
    private WeakReference<ProgressBar> mProgressBarWeakReference;
    private String saveUrl;
    private int percent;
    /**
     * The copy loop runs only while this is true, and the finally block clears it after each
     * download.
     */
    private boolean finished = true;

    public DownLoadDocTask(WeakReference<Context> context, boolean isShowProgressDialog,
                           WeakReference<ProgressBar> progressBar) {
        super(context, isShowProgressDialog);
        mProgressBarWeakReference = progressBar;
    }

    public void setCallback(final Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            mCallback.onCanceled(saveUrl);
        }
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected Results doHttpRequest(Params... params) {
        Results result = null;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        RandomAccessFile saveFile = null;
        try {
            String downloadUrl = (String) params[0].getObject();
            saveUrl = (String) params[1].getObject();

            URL url = new URL(downloadUrl);

            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setAllowUserInteraction(true);
            // Both timeouts are 15000 ms; hitting either one ends in the SocketTimeoutException
            // branch.
            httpConnection.setConnectTimeout(15000);
            httpConnection.setReadTimeout(15000);

            // Content length is -1 when the server sends none; then no progress is published and
            // the loop ends only at end of stream.
            final int fileSize = httpConnection.getContentLength();
            is = httpConnection.getInputStream();

            File filepath = new File(saveUrl);
            // A path with no parent directory makes getParentFile() return null, which lands in
            // the generic failure branch.
            if (!filepath.getParentFile().exists()) {
                filepath.getParentFile().mkdirs();
            }

            saveFile = new RandomAccessFile(filepath, "rw");

            // An existing file at this path is emptied first, so none of its old bytes remain.
            saveFile.setLength(0);
            saveFile.seek(0);
            byte[] buffer = new byte[10240];
            int hasRead = 0, totalSize = 0;
            while (finished && (hasRead = is.read(buffer)) != -1) {
                saveFile.write(buffer, 0, hasRead);
                totalSize += hasRead;
                if (fileSize > 0) {
                    // For example, 5120 of 20480 bytes gives 25; the second value is always 0.
                    publishProgress((int) (totalSize * 100f / fileSize), 0);
                }
                // Stops as soon as the declared length has been written, without waiting for end
                // of stream.
                if (totalSize == fileSize) {
                    break;
                }
                // An interrupt during this pause ends in the generic failure message.
                Thread.sleep(10);
            }

            is.close();
            saveFile.close();
            httpConnection.disconnect();

            // The success Results carries the save path in its message slot.
            result = new Results(true, saveUrl);
        } catch (ConnectException e2) {
            e2.printStackTrace();
            result = new Results(false, "连接服务器失败");
        } catch (SocketTimeoutException e2) {
            e2.printStackTrace();
            result = new Results(false, "连接超时");
        } catch (Exception e2) {
            e2.printStackTrace();
            result = new Results(false, "下载失败,格式或者路径错误");
        } finally {
            finished = false;
            // saveFile is opened only after the input stream, so when is is null only the
            // connection needs closing.
            if (is != null) {
                try {
                    is.close();
                    if (saveFile != null) {
                        saveFile.close();
                    }
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Stored for getPercent; the bar is skipped once its weak reference has been cleared.
        percent = values[0];
        ProgressBar progressBar = null;
        if (mProgressBarWeakReference != null) {
            progressBar = mProgressBarWeakReference.get();
        }
        if (progressBar != null) {
            progressBar.setProgress(values[0]);
        }
        if (mCallback != null) {
            mCallback.onProgress(values[0]);
        }
        super.onProgressUpdate(values);
    }

    public static interface Callback {

        void onProgress(int values);

        void onCanceled(String savePath);
    }
}
