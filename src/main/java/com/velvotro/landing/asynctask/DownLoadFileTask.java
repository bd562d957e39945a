/*
 * Downloads one URL into a local file, publishing percentage progress as it goes, then tells an
 * optional listener whether it worked. doHttpRequest streams the response body in 10 KB chunks
 * into the file and returns a Results holding either the file path or an error message.
 * onPostExecute turns that result into a success or failure callback. The finished flag is shared
 * state: it keeps the copy loop running and is cleared when the request ends.
 */
package com.velvotro.landing.asynctask;

import android.content.Context;

import com.velvotro.landing.entity.Results;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class DownLoadFileTask extends AbstractTask {

    /**
     * May be null, in which case onPostExecute skips the callback.
     */
    private DownloadListener mDownloadListener;
    /**
     * Starts true so the copy loop runs; the finally block sets it false once the request ends.
     */
    private boolean finished = true;

    public DownLoadFileTask(final WeakReference<Context> context, final DownloadListener downloadListener) {
        super(context, false);
        this.mDownloadListener = downloadListener;
    }

    @Override
    protected Results doHttpRequest(com.velvotro.landing.entity.Params... p) {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        RandomAccessFile writer = null;
        try {
            // p[0] must hold the URL string and p[1] the target path; a missing entry or a
            // non-String value throws and ends in the generic failure branch.
            String url = (String) p[0].getObject();
            String filePath = (String) p[1].getObject();

            URL pageUrl = new URL(url);
            conn = (HttpURLConnection) pageUrl.openConnection();

            conn.setAllowUserInteraction(true);
            conn.setConnectTimeout(15000);

            // getContentLength returns -1 when the server sends no length; the equality stop below
            // then never matches and reading ends only at end of stream.
            int fileSize = conn.getContentLength();//根据响应获取文件大小
            int downloadLen = 0;//已下载长度
            inStream = conn.getInputStream();
            File f = new File(filePath);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            writer = new RandomAccessFile(f, "rw");
            // Truncating first means that if a longer file already sits at this path, none of its
            // old bytes remain after the new content.
            writer.setLength(0);
            writer.seek(0);

            byte[] byteArray = new byte[1024 * 10];
            int hasRead = 0;
            while (finished) {
                if ((hasRead = inStream.read(byteArray)) == -1) {//文件的字节读入byteArray
                    break;
                }
                writer.write(byteArray, 0, hasRead);//将文件写入到本地
                downloadLen = downloadLen + hasRead;
                // Example: 5120 of 20480 bytes gives 25.0, which is published as 25.
                float d = (float) downloadLen * 100 / (float) fileSize;
                publishProgress((int) d, 0);
                // Stops once the advertised length is reached, without waiting for a further read
                // to return -1.
                if (downloadLen == fileSize) {
                    break;
                }
                // An interrupt during this pause is caught by the generic failure branch.
                Thread.sleep(10);
            }
            inStream.close();
            writer.close();
            conn.disconnect();
            return new Results(true, filePath);
        } catch (ConnectException e) {
            e.printStackTrace();
            return new Results(false, "连接服务器失败");
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return new Results(false, "连接超时");
        } catch (Exception e) {
            e.printStackTrace();
            return new Results(false, "下载失败,格式或者路径错误");
        } finally {
            finished = false;
            // Streams are closed only if the input stream was opened; the connection is always released.
            if (inStream != null) {
                try {
                    inStream.close();
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(final Results result) {
        super.onPostExecute(result);
        if (this.mDownloadListener == null) {
            return;
        }
        // A null result counts as a failure.
        if (result != null && result.isSuccess()) {
            mDownloadListener.downloadSuccess();
        } else {
            mDownloadListener.downloadFail();
        }
    }

    public interface DownloadListener {
        void downloadSuccess();

        void downloadFail();
    }
}
