/*
 * Loads bitmaps from http URLs or local paths on a fixed thread pool and hands them to an
 * ImageView or an OnImageLoadListener. The static methods forward to one shared instance.
 * loadImage2 queues a task that waits while loading is locked and drops positions outside the load
 * range. It then runs the synchronized loadImage or downloadImage, so only one load runs at a time
 * however many threads the pool has. loadImage checks a byte-bounded LRU cache or a soft-reference
 * map, falls back to a copy on external storage or a download through load4Url, and posts the
 * result to the UI via handler.
 */
package com.selmelia.jalvilio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.ImageEnums;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.entity.BufferedHttpEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 同步加载图片工具类，支持网络地址和本地文件，在非主线程中执行
 */
public class SyncImageLoader {
    
    private static final String TAG = "SyncImageLoader";
    
    /**
     * Cache for local paths and IMAGE_L images; a cleared or null reference counts as a miss, so
     * the image is loaded again.
     */
    private static Map<String, SoftReference<Bitmap>> imageSoftReference = new HashMap<String, SoftReference<Bitmap>>();
    // 缓存可用的最大内存：最大堆内存的百分之四十
    private long maxMemoryBytes = (long) (Runtime.getRuntime().maxMemory() * 0.4);
    // 当前内存占用空间大小
    private long currentMemorySize = 0;

    /**
     * Strong cache for other http images; access order makes the first key the least recently
     * used, and its bytes are summed in currentMemorySize against 40 percent of max heap (about
     * 102 MB of a 256 MB heap). A null value marks a failed URL.
     */
    private Map<String, Bitmap> imagesCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f,
            true));//Last argument true for LRU ordering

    /**
     * Built when the class initializes, so the constructor and handler bind to whichever thread
     * first touches the class, and that thread needs a Looper.
     */
    private static SyncImageLoader syncImageLoader = new SyncImageLoader();
    
    /**
     * Queued tasks wait on this monitor while allowLoad is false; unlock2 sets the flag and wakes
     * them under the same lock.
     */
    private Object loadLock = new Object();
    
    // 控制下载图片方法是否可用
    private boolean allowLoad = true;
    
    /**
     * Inclusive bounds read when a task runs, not when it is queued, so narrowing them drops tasks
     * already waiting in the pool.
     */
    private int startLoadIndex = 0;
    // 从第一个到第10000个是允许的
    private int endLoadIndex = 10000;
    
    /**
     * Only read when the executor is first built.
     */
    private int threadPoolSize = 50;
    // use for thread pool
    private ExecutorService loadImageExecutor;
    
    private final Handler  handler   =   new  Handler();
    
    private SyncImageLoader() {
        LogUtils.info(TAG, "缓存图片最大堆内存大小： " + maxMemoryBytes / 1024.0 / 1024.0 + "MB");
        
        initLoadImageExecutor();
    }
    
    private ExecutorService initLoadImageExecutor() {
        if (loadImageExecutor == null) {
            // Built once; each worker gets a time-stamped name and runs at NORM_PRIORITY - 1,
            // below the UI thread.
            loadImageExecutor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("sync" + System.currentTimeMillis());
                    LogUtils.debug("ThreadId", thread.getName() + ":" + thread.getId());
                    // 设置线程的优先级
                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                    return thread;
                }
            });
        }
        return loadImageExecutor;
    }

    public static interface OnImageLoadListener {
        public void onImageLoad(int position, Bitmap bitmap, ImageView imageView, ImageEnums imageEnum);

        public void onError(int position, ImageView imageView, ImageEnums imageEnum);
    }

    /**
     * Row stride times height, e.g. a 100x100 ARGB_8888 bitmap gives 400 * 100 = 40000 bytes; a
     * null entry counts as 0.
     */
    private long getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private void checkSize() {
        LogUtils.info(TAG, "当前占用内存大小=" + currentMemorySize + " 缓存中图片数=" + imagesCache.size());
      // 清除部分缓存，缓存不为空且占用内存超过阀值
        if (imagesCache.size() > 0 && currentMemorySize > maxMemoryBytes) {
            // Removes the least recently used entry and recurses until the total is within the
            // limit or the cache is empty.
            Object bitmapObj = imagesCache.keySet().toArray()[0];
            //清除缓存
            long tempSize = getSizeInBytes(imagesCache.get(bitmapObj));
            // 更新占用内存大小
            currentMemorySize -= tempSize;
            
            imagesCache.remove(bitmapObj);
            
            LogUtils.error(TAG, "清除缓存减少:" + tempSize);
            // 执行下一步的检查
            checkSize();
        }
    }

    /**
     * 控制加载哪些图片.
     */
    private void setLoadLimit2(int startLoadIndex, int endLoadIndex) {
        // A start after the end is ignored and the old bounds stay.
        if (startLoadIndex > endLoadIndex) {
            return;
        }
        this.startLoadIndex = startLoadIndex;
        this.endLoadIndex = endLoadIndex;
    }

    /**
     * 设置SyncImageLoader可用
     */
    private void restore2(){
        LogUtils.debug(TAG, "restore");
        // Also resets the range to 0..10000, but notifies nobody, so tasks already waiting stay
        // blocked until unlock.
        allowLoad = true;
        startLoadIndex = 0;
        endLoadIndex = 10000;
    }
    
    /**
     * 设置SyncImageLoader阻塞
     */
    private void lock2(){
        LogUtils.debug(TAG, "lock");
        // Only tasks that reach the wait after this call block; running ones carry on.
        allowLoad = false;
    }
    
    /**
     * 唤醒所有在等待的线程
     */
    private void unlock2(){
        LogUtils.debug(TAG, "unlock");
        synchronized (loadLock) {
            allowLoad = true;
            // 唤醒这个锁上的所有线程
            loadLock.notifyAll();
        }
    }
    
    /**
     * 把加载或下载任务提交到线程池，阻塞时等待唤醒，超出加载范围的位置不处理.
     * 
     * @param position
     *            the position
     * @param imgUrl
     *            the img url
     * @param imageView
     *            the image view
     * @param imageEnum
     *            the image enum
     * @param listener
     *            the listener
     * @param progressBar
     *            the progress bar
     * @param isOnlyDownload
     *            只下载，不显示
     */
    private void loadImage2(final int position, final String imgUrl, final ImageView imageView,
            final ImageEnums imageEnum, final OnImageLoadListener listener, final ProgressBar progressBar, final boolean isOnlyDownload) {
        // Up to threadPoolSize tasks can hold threads while waiting for unlock; the rest queue in
        // the executor.
        loadImageExecutor.submit(new Runnable() {
            
            @Override
            public void run() {
                synchronized (loadLock) {
                    // Waits once; after being woken, or interrupted, the task goes on to the range
                    // check without testing allowLoad again.
                    if (!allowLoad) {
                        try {
                            loadLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                LogUtils.debug(TAG, " position." + position + " startLoadIndex." + startLoadIndex + " endLoadIndex."
                        + endLoadIndex);
                // Out-of-range positions end with no callback and no view update.
                if (position > endLoadIndex || position < startLoadIndex) {
                    return;
                } else {
                    // Download-only tasks bypass both caches and never touch a view.
                    if(isOnlyDownload) {
                        downloadImage(imgUrl,imageEnum,listener, progressBar);
                    }else {
                        loadImage(imgUrl,position,imageView,imageEnum,listener, progressBar);
                    }
                    
                }
            }
        });
        
    }
    
    /**
     * load image from url to bitmap or from sd image bitmap
     */
    private synchronized void loadImage(final String imgUrl, final int position, final ImageView imageView,
            final ImageEnums imageEnum, final OnImageLoadListener listener, final ProgressBar progressBar) {
      
        LogUtils.debug(TAG, "synchronized loadImage：" + imgUrl + ";imageEnum:" + imageEnum.getValue());

        boolean useMemoryCache = false;
        // The http test is a substring match anywhere in the string; local paths and IMAGE_L
        // images use the soft-reference map instead.
        if ((imgUrl.contains("http") && imageEnum.getValue() != ImageEnums.IMAGE_L.getValue())){
            useMemoryCache = true;
        }
        
        boolean foundInCache = false;
        Bitmap readyBitmap = null;
        if (useMemoryCache) {
            // A stored null from an earlier failure makes foundInCache true while readyBitmap
            // stays null.
            foundInCache = imagesCache.containsKey(imgUrl);
            if (foundInCache) {
                readyBitmap = imagesCache.get(imgUrl);
            }
        } else {
            SoftReference<Bitmap> softRef = imageSoftReference.get(imgUrl);
            if (softRef != null) {
                readyBitmap = softRef.get();
            }
        }
        
        
        
        // With no listener the bitmap goes straight into imageView, so callers without a listener
        // must pass a view.
        if (readyBitmap != null) {
            final Bitmap bitmap = readyBitmap;
            // 在UI线程中进行bindView
            handler.post(new Runnable() {
                public void run() {
                    if (listener == null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        listener.onImageLoad(position, bitmap, imageView, imageEnum);
                    }
                }
            });
            LogUtils.debug(TAG,"缓存图片加载成功");
            return;
        }
        
        try {
            //找不到缓存，从网络或本地获取
            if (!foundInCache) {
                LogUtils.debug(TAG, "没有找到缓存图片");
                readyBitmap = loadImageFromUrl(imgUrl, imageEnum, progressBar);
                if (readyBitmap != null) {
                    // 在缓存存贮的地方存储图片
                    if (useMemoryCache) {
                        // Bytes are added only for a new key, and eviction runs before the put, so
                        // the incoming bitmap is counted but cannot evict itself.
                        if (!imagesCache.containsKey(imgUrl)) {
                            long tempSize = getSizeInBytes(readyBitmap);
                            currentMemorySize += tempSize;
                            LogUtils.info(TAG, "添加缓存增加:" + tempSize);
                            checkSize();
                        }
                        imagesCache.put(imgUrl, readyBitmap);
                    } else {
                        imageSoftReference.put(imgUrl, new SoftReference<Bitmap>(readyBitmap));
                    }
                } else {
                    if (useMemoryCache) {
                        // Records the failure: in the LRU cache it stops later retries, while the
                        // null soft reference reads back as a miss and is retried.
                        imagesCache.put(imgUrl, null);
                    } else {
                        imageSoftReference.put(imgUrl, new SoftReference<Bitmap>(null));
                    }
                }
            }
            final Bitmap bitmap = readyBitmap;
            handler.post(new Runnable() {
                public void run() {
                    if (bitmap != null){
                        if (listener == null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            listener.onImageLoad(position, bitmap, imageView, imageEnum);
                        }
                        
                        LogUtils.debug(TAG,"网络或者本地图片加载成功");
                    }
                    else {
                        // A null result becomes the icon_error drawable or the listener's onError.
                        if (listener == null) {
                            imageView.setImageResource(R.drawable.icon_error);
                        } else {
                            listener.onError(position, imageView, imageEnum);
                        }
                    }
                }
            });
            
        } catch (IOException e) {
            // Same error handling as a null bitmap, but nothing is cached for this URL.
            handler.post(new Runnable() {
                // 异常直接绑定视图
                public void run() {
                    if (listener == null) {
                        imageView.setImageResource(R.drawable.icon_error);
                    } else {
                        listener.onError(position, imageView, imageEnum);
                    }
                    LogUtils.error(TAG,"网络或者本地图片加载失败");
                }
            });
            e.printStackTrace();
        }
    }
    
    private Bitmap loadImageFromUrl(String imgUrl, ImageEnums imageEnum, ProgressBar progressBar) throws IOException {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.debug(TAG, "找到SD卡");
            String fileStr = null;
            boolean noHttpUrl = false;
            if (imgUrl.contains("http")) {
                fileStr = BitmapUtils.getImageFileUrl(SecurityUtils.encodeByMD5(imgUrl), imageEnum);
                LogUtils.debug(TAG, "本地文件转化");
            }else{
                fileStr = imgUrl.replaceAll("file://", "");
                noHttpUrl = true;
            }
           
            File file = new File(fileStr);
            
            // 如果sd存在的话
            if (file.exists()) {
                LogUtils.debug(TAG, "发现本地文件:" + fileStr);
                // 尝试解码
                Bitmap bitmap = BitmapFactory.decodeFile(fileStr);
                // 网络图片的本地文件解码失败时重新下载
                if (bitmap == null && !noHttpUrl) {
                    LogUtils.error(TAG, "本地文件已损坏，正在尝试重新下载:" + fileStr);
                    // 重新下载
                    return load4Url(imgUrl, fileStr, imageEnum, progressBar);
                } else {
                    LogUtils.debug(TAG, "获取本地文件:" + fileStr);
                    return bitmap;
                }
            } else {
                // A missing local file cannot be fetched and gives null; a missing web copy is
                // downloaded and saved to fileStr.
                if (noHttpUrl) {
                    LogUtils.error(TAG, "没有找到文件:" + fileStr);
                    return null;
                }
                return load4Url(imgUrl, fileStr, imageEnum, progressBar);
            }
        } else {
            // 没有SD卡，但是http地址则直接下载
            if(imgUrl.contains("http"))
                return load4Url(imgUrl, null, imageEnum, progressBar);
            else{
                LogUtils.error(TAG, "找不到SD卡:" + imgUrl);
                return null;
            }
        }
    }
    
    private Bitmap load4Url(String imgUrl, String fileStr, ImageEnums imageEnum, final ProgressBar progressBar) {
        LogUtils.debug(TAG, "网络 图片下载:" + fileStr);
        
        // Shown and later hidden through handler because this runs on a worker thread.
        if (progressBar != null) {
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
        
        Bitmap bitmap = null;
        // A new client per download; its connection manager is shut down in finally whatever the
        // outcome.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpRequest = new HttpGet(imgUrl);
            // 取得相应对象
            HttpEntity entity = httpClient.execute(httpRequest).getEntity();
            // 获得输入流
            BufferedHttpEntity bufEntity = new BufferedHttpEntity(entity);
            // The entity is buffered in memory first; saveBitmap2FileNameByType stores the decoded
            // image under fileStr, and its return value replaces the bitmap.
            InputStream input = bufEntity.getContent();

            if (input !=null) {
                bitmap = BitmapFactory.decodeStream(input);
                // 保存图片到sdcard中以供下次获取
                bitmap = BitmapUtils.saveBitmap2FileNameByType(bitmap, fileStr, imageEnum);
                // reset输入流，下次可以再读取
                input.reset();
                LogUtils.debug(TAG, "图片下载成功:" + imgUrl);
            }
        } catch (ClientProtocolException e) {
            // Every failure is only printed, so callers get a null bitmap rather than an
            // exception.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        if (bitmap == null) {
            LogUtils.error(TAG, "下载图片失败:" + imgUrl + "  filePath:" + fileStr);
        }
        if (progressBar != null) {
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        
        return bitmap;
    }
    
    
    /**
     * 下载图片到sd卡，并回调监听
     */
    private synchronized void downloadImage(final String imgUrl, final ImageEnums imageEnum, final OnImageLoadListener listener, final ProgressBar progressBar) {
      
        LogUtils.debug(TAG, "synchronized downloadImage："+imgUrl+";imageEnum:"+imageEnum.getValue());
      
        // If downloadImageFromUrl throws, the trace is printed and no callback fires.
        try {
        downloadImageFromUrl(imgUrl, imageEnum, listener, progressBar);
        } catch (IOException e) {
        e.printStackTrace();
        }
      
      }
    
  private void downloadImageFromUrl(String imgUrl, ImageEnums imageEnum, OnImageLoadListener listener, ProgressBar progressBar) throws IOException {
    Bitmap readyBitmap = null;
    // Only http URLs with storage mounted are fetched; anything else leaves readyBitmap null and
    // ends in onError.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      if (imgUrl.contains("http")) {
        String fileStr = BitmapUtils.getImageFileUrl(SecurityUtils.encodeByMD5(imgUrl), imageEnum);
        File file = new File(fileStr);
        //如果sd存在的话
        if (file.exists()) {
          //尝试解码
          readyBitmap = BitmapFactory.decodeFile(fileStr);
          //解码失败则重新下载
          if (readyBitmap == null) {
            readyBitmap = load4Url(imgUrl, fileStr, imageEnum, progressBar);
          }
        } else {
          readyBitmap = load4Url(imgUrl, fileStr, imageEnum, progressBar);
        }
      }
    } else {
      LogUtils.error(TAG, "找不到SD卡:" + imgUrl);
    }
    
    // Callbacks run on the pool thread, not through handler, with position 0 and a null view.
    if (listener != null) {
      if (readyBitmap == null) {
        listener.onError(0, null, imageEnum);
      }
      else {
        listener.onImageLoad(0, readyBitmap, null, imageEnum);
      }
    }
  }
    
    /**
     * 加载图片并显示到imageView或回调监听.
     * 
     * @param position
     *            the position
     * @param imgUrl
     *            the img url
     * @param imageView
     *            the image view
     * @param imageEnum
     *            the image enum
     * @param listener
     *            the listener
     * @param progressBar
     *            the progress bar
     */
    public static void loadImage(final int position, final String imgUrl, final ImageView imageView,
            final ImageEnums imageEnum, final OnImageLoadListener listener, final ProgressBar progressBar) {
       // Queues a display task; position is checked against the load range only when the task
       // runs.
       syncImageLoader.loadImage2(position,imgUrl,imageView,imageEnum,listener,progressBar,false);
    }
    
    public static void downloadImage(final int position, final String imgUrl,
        final ImageEnums imageEnum, final OnImageLoadListener listener, final ProgressBar progressBar) {
      // Position still filters against the load range, but the listener receives 0 and no view.
      syncImageLoader.loadImage2(position,imgUrl,null,imageEnum,listener,progressBar,true);
    }
    
    
    /**
     * 控制加载哪些图片.
     * 
     * @param startLoadIndex
     *            the start load index
     * @param endLoadIndex
     *            the end load index
     */
    public static void setLoadLimit(int startLoadIndex, int endLoadIndex) {
        syncImageLoader.setLoadLimit2(startLoadIndex, endLoadIndex); 
    }
    
    /**
     * 设置SyncImageLoader可用
     */
    public static void restore(){
        syncImageLoader.restore2();
    }
    
    /**
     * 设置SyncImageLoader阻塞
     */
    public static void lock(){
        syncImageLoader.lock2();
    }
    
    /**
     * 唤醒所有在等待的线程
     */
    public static void unlock(){
        syncImageLoader.unlock2();
    } 
}
