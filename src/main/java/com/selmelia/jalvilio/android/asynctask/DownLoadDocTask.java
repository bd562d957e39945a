/*
 * Downloads a document from a URL into a local file on a background thread and drives a
 * ProgressBar with percent progress. doHttpRequest takes the URL and the target path as the first
 * two Params. It streams the response in 10 KB chunks into the truncated file and publishes a
 * percentage after each chunk. onProgressUpdate applies that percentage to the bar on the UI
 * thread. The method returns a Results holding the file path on success, or a message for a
 * connection failure, a timeout or any other error.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.content.Context;
import android.widget.ProgressBar;

import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownLoadDocTask extends AbstractTask
{
    /**
     * Guards the copy loop; the finally block clears it once the download attempt ends.
     */
    private boolean finished = true;
    
    /**
     * Must be non-null, because onProgressUpdate dereferences it for every value that is
     * published.
     */
    private ProgressBar progressBar;
    
    public DownLoadDocTask(Context context, boolean showDialog, ProgressBar progressBar)
    {
        super(context, showDialog);
        this.progressBar = progressBar;
    }
    
    @Override
    protected Results doHttpRequest(Params... params)
    {
        // params[0] must hold the URL string and params[1] the destination path. Both casts run
        // before the try block, so missing or non-String params throw instead of producing a
        // failure Results.
        String docUrl = (String)params[0].getObject();
        String filePath = (String)params[1].getObject();
        
        HttpURLConnection conn = null;
        Results results = null;
        
        InputStream inputStream = null;
        RandomAccessFile threadFile = null;
        try
        {
            URL url = new URL(docUrl);
            conn = (HttpURLConnection)url.openConnection();
            
            conn.setAllowUserInteraction(true);
            // 15000 ms limits both connecting and each blocking read. Going past either limit
            // raises SocketTimeoutException, which is reported as a timeout below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            
            int fileLength = conn.getContentLength();
            inputStream = conn.getInputStream();
            File downloadFile = new File(filePath);
            // filePath needs a parent directory component, since getParentFile is dereferenced
            // here. Missing parent directories are created before the file is opened.
            if (!downloadFile.getParentFile().exists())
            {
                downloadFile.getParentFile().mkdirs();
            }
            
            threadFile = new RandomAccessFile(downloadFile, "rw");
            // Truncating to zero means that bytes from a longer earlier file at the same path
            // cannot survive after this download.
            threadFile.setLength(0);
            long pos = 0;
            threadFile.seek(pos);
            int count = 1;
            // Data is read in 10 KB chunks. With the 10 ms pause after each chunk, throughput is
            // held to roughly 100 chunks, or about 1 MB, per second.
            byte[] buffer = new byte[1024 * 10];
            int progressPercent;
            while (this.finished)
            {
                if ((count = inputStream.read(buffer)) == -1)
                {
                    break;
                }
                else
                {
                    // 写入文件
                    threadFile.write(buffer, 0, count);
                    pos += count;
                    // Gives the percentage of the advertised length written so far; for example,
                    // 5120 of 20480 bytes gives 25.
                    progressPercent = (int)(pos * 100.0f / fileLength);
                    publishProgress(progressPercent, 0);
                    
                    // Stops as soon as the advertised length has been written, without waiting for
                    // the stream to report its end.
                    if (pos == fileLength)
                    {
                        break;
                    }
                    // 下载速度
                    Thread.sleep(10);
                }
            }
            
            inputStream.close();
            threadFile.close();
            conn.disconnect();
            
            results = new Results(true, filePath);
        }
        catch (ConnectException e)
        {
            // ConnectException and SocketTimeoutException are caught ahead of the generic handler
            // so that each gets its own message.
            e.printStackTrace();
            results = new Results(false, "连接服务器失败");
        }
        catch (SocketTimeoutException e)
        {
            e.printStackTrace();
            results = new Results(false, "连接超时");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            results = new Results(false, "下载失败,格式或者路径错误");
        }
        finally
        {
            // The finally block runs on every path. Streams are released here only if the input
            // stream was obtained; the connection is always released.
            this.finished = false;
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                    
                    if (threadFile != null)
                    {
                        threadFile.close();
                    }
                    
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                    
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else if (conn != null)
            {
                conn.disconnect();
            }
        }
        return results;
    }
    
    @Override
    protected void onProgressUpdate(Integer... values)
    {
        // values[0] is the percentage; the second value published alongside it is not used here.
        progressBar.setProgress(values[0]);
        super.onProgressUpdate(values);
    }
    
}
