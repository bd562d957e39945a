/*
 * Lazy singleton that reads external images from MediaStore, attaches each image's thumbnail path,
 * and groups the images into buckets keyed by bucket id. init must run first, because it sets the
 * ContentResolver used by every query. The two public getters share one cache: either one rebuilds
 * thumbnailList, bucketMap and itemList together when asked to refresh or when nothing has been
 * built yet, and both return the live internal collections. Building runs getThumbnail first so
 * that each image item can look up its thumbnail.
 */
package com.selmelia.jalvilio.android.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 图片处理辅助类
 */
public class AlbumHelper {
    /**
     * Single shared instance handed out by getHelper.
     */
    private static AlbumHelper instance;
    private Context context;
    /**
     * Set once by init; the queries fail with NullPointerException if init was never called.
     */
    private ContentResolver cr;

    /**
     * Becomes true only after a build reaches its end. A null media cursor returns early and
     * leaves it false, so the next getter call queries again.
     */
    private static boolean hasBuildImagesBucketList = false;
    /**
     * Image id as a string mapped to its thumbnail path; filled by getThumbnailColumnData and read
     * while building items.
     */
    private HashMap<String, String> thumbnailList = new HashMap<String, String>();// 缩略图列表
    /**
     * Bucket id mapped to its bucket; each bucket's list keeps the query order.
     */
    private Map<String, ImageBucket> bucketMap = new HashMap<String, ImageBucket>();// 图片列表信息
    /**
     * All images across all buckets, newest modified first, because of the sort order of the media
     * query.
     */
    private List<ImageItem> itemList = new ArrayList<ImageItem>();// 图片列表信息

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * 初始化, 获取context, contentResolver
     * 
     * @param context
     */
    public void init(Context context) {
        // Only the first context is kept; later calls with another context are ignored.
        if (this.context == null) {
            this.context = context;
            cr = context.getContentResolver();
        }
    }

    private void getThumbnail() {
        String[] projection = { Thumbnails.IMAGE_ID, Thumbnails.DATA };
        Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        getThumbnailColumnData(cursor);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * A null or empty cursor leaves thumbnailList unchanged.
     */
    private void getThumbnailColumnData(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            int image_id;
            String image_path;
            int image_idColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
            do {
                // Get the field values
                image_id = cursor.getInt(image_idColumn);
                image_path = cursor.getString(dataColumn);

                // The key is stored as a string so that it matches the _id string read in
                // buildImagesBucketList. For example, image id 42 is stored under "42".
                thumbnailList.put("" + image_id, image_path);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void buildImagesBucketList() {
        getThumbnail();

        String[] projection = { Media._ID, Media.BUCKET_ID, Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.DATE_ADDED,
                Media.DATE_MODIFIED };
        // DATE_MODIFIED DESC makes itemList and every bucket list newest first without any extra
        // sort.
        Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            // 获取指定列的索引
            int photoIDIndex = cursor.getColumnIndexOrThrow(Media._ID);
            int photoBucketIdIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);
            int photoBucketNameIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int photoPathIndex = cursor.getColumnIndexOrThrow(Media.DATA);
            int photoDateAddIndex = cursor.getColumnIndexOrThrow(Media.DATE_ADDED);
            int photoDateModifyIndex = cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED);

            do {
                String _id = cursor.getString(photoIDIndex);
                String bucketId = cursor.getString(photoBucketIdIndex);
                String bucketDisplayName = cursor.getString(photoBucketNameIndex);
                String imagePath = cursor.getString(photoPathIndex);
                String dateAdd = cursor.getString(photoDateAddIndex);
                String dateModify = cursor.getString(photoDateModifyIndex);

                // The first row seen for a bucket creates it, taking its name and id from that
                // row; later rows only append to it.
                ImageBucket bucket = bucketMap.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucketMap.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketDisplayName;
                    bucket.bucketId = bucketId;
                }
                ImageItem item = new ImageItem();
                item.imageId = _id;
                item.imagePath = imagePath;
                // Null when no thumbnail row exists for this image id.
                item.thumbnailPath = thumbnailList.get(_id);
                item.dateAdded = dateAdd;
                item.dateModified = dateModify;
                itemList.add(item);
                bucket.imageList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        hasBuildImagesBucketList = true;
    }

    /**
     * <p>
     * 得到图片集
     * </p>
     * 
     * @param refresh
     *            当新增或删除图片时需要更新这个表，true表示更新，false表示不用更新
     */
    public Map<String, ImageBucket> getImagesBucketMapSortByDatemodify(boolean refresh) {
        // Amounts to refresh || !hasBuildImagesBucketList. The collections are cleared first
        // because building only adds entries, so a rebuild without clearing would duplicate every
        // item.
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {
            itemList.clear();
            bucketMap.clear();
            thumbnailList.clear();
            buildImagesBucketList();
        }
        // The same map object is cleared and refilled by the next refresh, so callers holding it
        // see that change.
        return bucketMap;
    }

    /**
     * <p>
     * 得到图片集
     * </p>
     * 
     * @param refresh
     *            当新增或删除图片时需要更新这个表，true表示更新，false表示不用更新
     */
    public List<ImageItem> getImageItemListSortByDatemodify(boolean refresh) {
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {
            itemList.clear();
            bucketMap.clear();
            thumbnailList.clear();
            buildImagesBucketList();
        }

        // One build fills both collections, so calling this after
        // getImagesBucketMapSortByDatemodify(false) does not query again.
        return itemList;
    }

    /**
     * Sorts each bucket's list by dateModified, parsed as a long, largest first. Values that
     * Validators.isNumber rejects are overwritten with "0" on the item itself, so they sort last.
     * For example, "300", "x", "100" become 300, 100, 0.
     */
    private void sortByDatemodify() {
        Set<Entry<String, ImageBucket>> set = bucketMap.entrySet();
        Iterator<Entry<String, ImageBucket>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Entry<String, ImageBucket> entry = iterator.next();
            ImageBucket imageBucket = entry.getValue();
            List<ImageItem> imageList = imageBucket.imageList;
            if (imageList != null) {
                Collections.sort(imageList, new Comparator<ImageItem>() {

                    @Override
                    public int compare(ImageItem lhs, ImageItem rhs) {
                        if (!Validators.isNumber(lhs.dateModified)) {
                            lhs.dateModified = "0";
                        }
                        if (!Validators.isNumber(rhs.dateModified)) {
                            rhs.dateModified = "0";
                        }
                        long lhsValue = Long.valueOf(lhs.dateModified);
                        long rhsValue = Long.valueOf(rhs.dateModified);
                        if (lhsValue == rhsValue) {
                            return 0;
                        } else {
                            return lhsValue < rhsValue ? 1 : -1;
                        }
                    }

                });
            }
        }
    }

}
