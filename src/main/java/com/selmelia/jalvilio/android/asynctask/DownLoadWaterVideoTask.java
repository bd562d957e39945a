/*
 * Downloads a video into a local file in the background without driving any view of its own.
 * doHttpRequest takes the URL and the path from the first two Params and copies the response in 10
 * KB chunks into the truncated file. After each chunk it publishes a percentage, which
 * onProgressUpdate only forwards to the superclass. On success it returns a fixed completion
 * message rather than the path, so callers must keep the path they passed in. Any exception inside
 * the try block is reported with one retry message.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.content.Context;

import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载任务
 * 
 */
public class DownLoadWaterVideoTask extends AbstractTask
{
    // 是否正在下载
    private boolean finished = true;
    
    public DownLoadWaterVideoTask(Context context, boolean showDialog)
    {
        super(context, showDialog);
    }
    
    @Override
    protected Results doHttpRequest(Params... params)
    {
        // Both casts run before the try block, so missing or non-String params throw instead of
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
                // getContentLength has already requested the headers, and this call opens the body
                // stream that the loop below copies.
                inputStream = conn.getInputStream(); // 获取输入流
                File downloadFile = new File(filePath);
                if (!downloadFile.getParentFile().exists())
                {
                    // Missing parent directories are created first, which requires filePath to
                    // contain a parent component.
                    downloadFile.getParentFile().mkdirs();
                }
                threadFile = new RandomAccessFile(downloadFile, "rw"); // 创建文件
                // Truncating first means that bytes from a longer earlier file at the same path
                // cannot survive after this download.
                threadFile.setLength(0);
                long pos = 0;
                threadFile.seek(pos);
                int count = 1; // 一次读取字节
                byte[] buffer = new byte[1024 * 10]; // 存放数据
                int progressPercent; // 进度
                // The loop ends at the end of the stream or once the advertised length has been
                // written; finished is cleared only in the finally block.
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
                        // Gives the percentage of the advertised length written so far; for
                        // example, 10240 of 40960 bytes gives 25.
                        progressPercent = (int)(pos * 100.0f / fileLength);
                        publishProgress(progressPercent, 0);
                        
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
                
                // The success payload is a fixed message, not filePath as in the other download
                // tasks.
                results = new Results(true, "下载完成");
            
        }
        catch(Exception e)
        {
            // The single Exception handler covers URL, IO and the sleep's InterruptedException,
            // and maps all of them to the same retry message.
            e.printStackTrace();
            results = new Results(false, "下载失败，请重试");
        }
        finally
        {
            // Runs on every path. Streams are released only if the input stream was obtained; the
            // connection is always released.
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
        // Only delegates; the published percentages drive no UI in this class.
        super.onProgressUpdate(values);
    }
    
    @Override
    protected void onPostExecute(Results result)
    {
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
}
