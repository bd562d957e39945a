/*
 * Downloads a video into a local file in the background while a SectorProgressView shows percent
 * progress. onPreExecute shows the view at 0. doHttpRequest copies the response in 10 KB chunks
 * into the truncated file and publishes the percentage. onProgressUpdate feeds that percentage to
 * the view, and onPostExecute hides the view before delegating. Progress is published only when
 * the server reports a positive length, and a successful Results carries the saved file path.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.content.Context;
import android.view.View;

import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.video.SectorProgressView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 视频下载任务
 * 
 */
public class DownLoadVideoTask extends AbstractTask
{
    // 是否正在下载
    private boolean finished = true;
    
    // 进度条
    private SectorProgressView progressBar;
    
    /**
     * progressBar must be non-null, because the pre-execute, progress and post-execute callbacks
     * all dereference it.
     */
    public DownLoadVideoTask(Context context, boolean showDialog, SectorProgressView progressBar)
    {
        super(context, showDialog);
        this.progressBar = progressBar;
    }
    
    @Override
    protected Results doHttpRequest(Params... params)
    {
        // These casts run before the try block, so missing or non-String params throw instead of
        // producing a failure Results.
        String videoUrl = (String)params[0].getObject(); // 下载地址
        String filePath = (String)params[1].getObject(); // 下载路径
        
        HttpURLConnection conn = null;
        Results results = null;
        
        InputStream inputStream = null; // 输入流
        RandomAccessFile threadFile = null; // 文件随机存储类
        try
        {
            URL url = new URL(videoUrl); // 转化为URL
            conn = (HttpURLConnection)url.openConnection(); // 打开URL连接
            
            conn.setAllowUserInteraction(true); // 设置是否使用用户交互
            
            // 开始连接并读取数据
            int fileLength = conn.getContentLength(); // 文件长度
            inputStream = conn.getInputStream(); // 获取输入流
            File downloadFile = new File(filePath);
            // filePath needs a parent directory component for getParentFile to return one. Missing
            // parent directories are created before the file is opened.
            if (!downloadFile.getParentFile().exists())
            {
                downloadFile.getParentFile().mkdirs();
            }
            threadFile = new RandomAccessFile(downloadFile, "rw"); // 创建文件
            // Truncating first means that bytes from a longer earlier file at the same path cannot
            // survive after this download.
            threadFile.setLength(0);
            long pos = 0;
            threadFile.seek(pos);
            int count = 1; // 一次读取字节
            byte[] buffer = new byte[1024 * 10]; // 存放数据
            int progressPercent; // 进度
            while (this.finished)
            {
                // 循环取出流中的数据
                if ((count = inputStream.read(buffer)) == -1)
                {
                    break;
                }
                else
                {
                    // 写入文件
                    threadFile.write(buffer, 0, count);
                    pos += count;
                    // getContentLength returns -1 when the server sends no length, and in that
                    // case no progress is published. With a known length, 5120 of 20480 bytes
                    // gives 25 percent.
                    if (fileLength > 0)
                    {
                        progressPercent = (int)(pos * 100.0f / fileLength);
                        publishProgress(progressPercent, 0);
                    }
                    
                    // With an unknown length of -1 this test cannot match, so the loop runs until
                    // read returns -1. The 10 ms pause per 10 KB chunk holds throughput to roughly
                    // 1 MB per second.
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
            
            // The success payload is the destination path, which lets the caller open the saved
            // file.
            results = new Results(true, filePath);
        }
        catch (MalformedURLException e)
        {
            // MalformedURLException is a subclass of IOException and so has to be caught before
            // it. All three handlers report the same message, so callers cannot tell which cause
            // occurred.
            e.printStackTrace();
            results = new Results(false, "下载失败,格式或者路径错误");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            results = new Results(false, "下载失败,格式或者路径错误");
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            results = new Results(false, "下载失败,格式或者路径错误");
        }
        finally
        {
            // Runs on every path. Stream and file cleanup runs only if the input stream was obtained.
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
                    
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return results;
    }
    
    @Override
    protected void onProgressUpdate(Integer... values)
    {
        progressBar.setPercent(values[0]);
        super.onProgressUpdate(values);
    }
    
    @Override
    protected void onPostExecute(Results result)
    {
        // The view is hidden before super runs, so it disappears whether the download succeeded or
        // failed.
        progressBar.setVisibility(View.INVISIBLE);
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute()
    {
        // Resetting to 0 stops a view reused from an earlier download from starting at its old
        // percentage.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setPercent(0);
        super.onPreExecute();
    }
    
}
