/*
 * Scans the device media store for every image and for videos whose MIME type is video/mp4, off
 * the main thread, and hands the results to a callback on the main thread. doInBackground resolves
 * the context and runs the image scan, then the video scan, into one flat list and one map of
 * folder buckets. It then sorts both, and onPostExecute delivers them. The two scans share the
 * mScanFailed flag, so a failure in either one marks the whole result unsuccessful while the rows
 * already read are still delivered. Images get type 0 and videos type 1 in the same item class.
 */
package com.selmelia.jyt.tool.asynctask;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.selmelia.jyt.tool.entity.ImageBucket;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.helper.AlbumHelper;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查询手机内的图片和mp4视频
 */
public class MediaReadTask extends AsyncTask<Void, Void, MediaReadTask.ResultWrapper> {

    private static final String TAG = "MediaReadTask";
    /**
     * Called from onPostExecute. It may be null, in which case the scan result is dropped after
     * logging.
     */
    private Callback mCallback;
    /**
     * Held weakly so a pending task does not keep the caller's context alive. If the context has
     * been collected by the time the background work starts, the scan is skipped and a failed
     * result is returned.
     */
    private WeakReference<Context> mWeakReference;
    /**
     * Set by the catch block of either scan and never reset, so one exception in images or videos
     * makes success false for this task instance.
     */
    private boolean mScanFailed;

    public MediaReadTask(Context context, Callback callback) {
        mWeakReference = new WeakReference<>(context);
        mCallback = callback;
        LogUtils.info(TAG, "开始扫描媒体文件");
    }

    @Override
    protected ResultWrapper doInBackground(Void... voids) {

        ResultWrapper resultWrapper = new ResultWrapper();
        Context context = null;
        if (mWeakReference != null) {
            context = mWeakReference.get();
        }
        // When the context is gone, the wrapper returns with success false and both collections
        // left null, and the callback receives those nulls.
        if (context == null) {
            resultWrapper.success = false;
            return resultWrapper;
        }
        ContentResolver resolver = context.getContentResolver();
        // Each ImageItem is added both here and to its folder's bucket list, so the flat list and
        // the buckets share the same objects.
        ArrayList<ImageItem> mSourceData = new ArrayList<>();
        // Keyed by the media store bucket id. A HashMap also accepts a null key, so rows without a
        // bucket id would be gathered into one entry.
        Map<String, ImageBucket> mMap = new HashMap<>();
        // Images are appended before videos, but the sorts below reorder the lists afterwards.
        // Example: two photos and one mp4 in the same folder give three entries in this list and
        // one bucket holding those same three items.
        scanImageFile(resolver, mSourceData, mMap);
        scanVideoFile(resolver, mSourceData, mMap);

        // The flat list and then every bucket list are reordered with the same helper, so the
        // combined list and each folder list follow one ordering rule.
        AlbumHelper.sortListByDateDesc(mSourceData);
        //对文件夹下的图片按日期降序排序
        Set<Map.Entry<String, ImageBucket>> entrys = mMap.entrySet();
        for (Map.Entry<String, ImageBucket> entry : entrys) {
            ImageBucket bucket = entry.getValue();
            // Buckets built by the scans always get a list, but this check keeps a bucket without
            // one from failing the sort.
            if (bucket.imageList != null) {
                AlbumHelper.sortListByDateDesc(bucket.imageList);
            }
        }

        // Partial data is still returned when a scan failed; only this flag tells the receiver
        // that the lists may be incomplete.
        resultWrapper.success = !mScanFailed;
        resultWrapper.mImageItemsList = mSourceData;
        resultWrapper.mImageBucketMap = mMap;
        return resultWrapper;
    }

    @Override
    protected void onPostExecute(ResultWrapper resultWrapper) {
        // AsyncTask runs onPostExecute on the main thread, so the callback may touch views
        // directly.
        if (mCallback != null) {
            mCallback.onScanCallback(resultWrapper.success, resultWrapper.mImageItemsList, resultWrapper.mImageBucketMap);
        }
        LogUtils.info(TAG, "扫描完成--onScanCallback---");
    }

    private void scanImageFile(ContentResolver resolver, List<ImageItem> mSourceData, Map<String, ImageBucket> mMap) {
        LogUtils.info(TAG, "--开始扫描图片--");
        Cursor cursor = null;
        try {
            // No selection is passed, so every image row in the external media store is returned,
            // in the provider's default order.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_MODIFIED},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws when a column is absent. That exception, like
                    // any query error, lands in the catch below and aborts only the rest of the
                    // image scan.
                    String mediaId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // The modified time is kept as the raw string the cursor returns, not parsed
                    // into a number.
                    String moTime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = mediaId;
                    // 0 marks an image; the video scan uses 1 in the same field.
                    imageItem.type = 0;
                    imageItem.imagePath = path;
                    imageItem.dateModified = moTime;
                    mSourceData.add(imageItem);
                    // The first row seen for a folder creates the bucket with its display name.
                    // Later rows with the same id only append, so the bucket name always comes
                    // from that first row.
                    ImageBucket bucket = mMap.get(bucketId);
                    if (bucket == null) {
                        ImageBucket newBucket = new ImageBucket();
                        newBucket.bucketId = bucketId;
                        newBucket.bucketName = bucketName;
                        newBucket.imageList = new ArrayList<>();
                        newBucket.imageList.add(imageItem);
                        mMap.put(bucketId, newBucket);
                    } else {
                        if (bucket.imageList == null) {
                            bucket.imageList = new ArrayList<>();
                        }
                        bucket.imageList.add(imageItem);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and flagged rather than rethrown, so the video scan still
            // runs afterwards.
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage());
            mScanFailed = true;
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
            LogUtils.info(TAG, "--扫描图片结束--");
        }
    }

    private void scanVideoFile(ContentResolver resolver, List<ImageItem> mSourceData, Map<String, ImageBucket> mMap) {
        LogUtils.info(TAG, "--开始扫描视频--");
        Cursor cursor = null;
        try {
            // Unlike the image query, this one filters by MIME type, so only video/mp4 rows come
            // back.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED},
                    MediaStore.Video.Media.MIME_TYPE + "=?",
                    new String[]{"video/mp4"},
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String dateModified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    // Duration is read as a long and stored only on video items; image items leave
                    // the field at its default.
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = id;
                    imageItem.type = 1;
                    imageItem.imagePath = path;
                    imageItem.dateModified = dateModified;
                    imageItem.duration = duration;
                    mSourceData.add(imageItem);
                    // Videos go into the same bucket map as images, so a folder holding both kinds
                    // ends up as one mixed bucket.
                    ImageBucket bucket = mMap.get(bucketId);
                    if (bucket == null) {
                        ImageBucket newBucket = new ImageBucket();
                        newBucket.bucketId = bucketId;
                        newBucket.bucketName = bucketName;
                        newBucket.imageList = new ArrayList<>();
                        newBucket.imageList.add(imageItem);
                        mMap.put(bucketId, newBucket);
                    } else {
                        if (bucket.imageList == null) {
                            bucket.imageList = new ArrayList<>();
                        }
                        bucket.imageList.add(imageItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage());
            // This is the same shared flag as in the image scan. Reaching here does not remove
            // items already added from earlier rows.
            mScanFailed = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            LogUtils.info(TAG, "--扫描视频结束--");
        }
    }

    public interface Callback {
        /**
         * success is false when the context was gone or when either scan threw. In the first case
         * both collections are null.
         */
        void onScanCallback(boolean success, ArrayList<ImageItem> imageItemsList, Map<String, ImageBucket> imageBucketMap);
    }

    /**
     * Carries the three outputs from the background thread to onPostExecute.
     */
    static class ResultWrapper {
        private boolean success;
        private ArrayList<ImageItem> mImageItemsList;
        private Map<String, ImageBucket> mImageBucketMap;
    }
}
