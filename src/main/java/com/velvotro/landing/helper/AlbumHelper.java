/*
 * Reads images from the device MediaStore and caches them in a shared instance. A build first
 * loads thumbnail paths keyed by image id, then walks all images newest-modified first, adding
 * each to a flat list and to a bucket keyed by bucket id. init must run before the first getter,
 * since the queries use the ContentResolver it stores. Both getters rebuild only on refresh or
 * before the first build, and hand back the live cached collections.
 */
package com.velvotro.landing.helper;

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
import java.util.List;
import java.util.Map;

/**
 * 此类用于从图库中获取所有图片信息
 */

public class AlbumHelper {
	private Context context;
	private ContentResolver cr;
	/**
	 * Maps an image id, as a string, to its thumbnail file path; it is filled before the image
	 * pass so each ImageItem can look up its thumbnail.
	 */
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();

	private Map<String, ImageBucket> bucketMap = new HashMap<String, ImageBucket>();
	private List<ImageItem> itemList = new ArrayList<ImageItem>();
	/**
	 * Static and set only after a build whose image query returned a cursor; the getters use it to
	 * skip rebuilding.
	 */
	private static boolean hasBuildImagesBucketList = false;
	private static AlbumHelper instance;
	
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}
	
	/**
	 * 初始化
	 * @param context
	 */
	public void init(Context context) {
		// Only the first context is kept; later init calls are ignored, so the ContentResolver
		// stays bound to that first context.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}
	
	/**
	 * 得到缩略图
	 */
	private void getThumbnail() {
		String[] projection = { Thumbnails.IMAGE_ID, Thumbnails.DATA };
		Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		getThumbnailColumnData(cursor);
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 从数据库中得到缩略图
	 * @param cur
	 */
	private void getThumbnailColumnData(Cursor cur) {
		if (cur == null) {
			return;
		}
		if (cur.moveToFirst()) {
			int image_id;
			String image_path;
			int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
			do {
				// Get the field values
				image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);
				// The key is built as a string so it matches the _id string read from the image
				// cursor; images with no thumbnail row get a null thumbnailPath.
				thumbnailList.put("" + image_id, image_path);
			} while (cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * 得到图片集
	 */
	private void buildImagesBucketList() {
		getThumbnail();
		String columns[] = new String[] { Media._ID, Media.BUCKET_ID,
				Media.DATA, Media.BUCKET_DISPLAY_NAME,
				Media.DATE_ADDED, Media.DATE_MODIFIED };
		// 得到一个游标
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null,  Media.DATE_MODIFIED + " DESC");
		// A null image cursor leaves hasBuildImagesBucketList false, so the next getter call
		// queries again.
		if (cur == null) {
			return;
		}
		if (cur.moveToFirst()) {
			// 获取指定列的索引
			int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
			// Despite its name, this holds the BUCKET_ID column index used as the bucketMap key.
			int photoIDDate = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
			int photoNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
			int photoDateAdded = cur.getColumnIndexOrThrow(Media.DATE_ADDED);
			int photoDateModified = cur.getColumnIndexOrThrow(Media.DATE_MODIFIED);
			do {
				String _id = cur.getString(photoIDIndex);
				String groupName = cur.getString(photoNameIndex);
				String path = cur.getString(photoPathIndex);
				String dateAdd = cur.getString(photoDateAdded);
				String dateModify = cur.getString(photoDateModified);
				String bucketId = cur.getString(photoIDDate);
				ImageBucket bucket = bucketMap.get(bucketId);

				// The first image seen in a bucket creates it and names it with that image's
				// display name.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketMap.put(bucketId, bucket);
					bucket.imageList = new ArrayList<ImageItem>();
					bucket.bucketName = groupName;
					bucket.bucketId = bucketId;
				}
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = _id;
				imageItem.imagePath = path;
				imageItem.thumbnailPath = thumbnailList.get(_id);
				imageItem.dateAdded = dateAdd;
				imageItem.dateModified = dateModify;
				itemList.add(imageItem);
				bucket.imageList.add(imageItem);
			} while (cur.moveToNext());
		}
		cur.close();
		hasBuildImagesBucketList = true;
	}

	/**
	 * 得到图片集
	 * @param refresh
	 * @return
	 */
	public Map<String, ImageBucket> getImagesBucketMapSortByDatemodify(boolean refresh){
		// All three collections are cleared before rebuilding; otherwise existing buckets would be
		// reused and images appended twice to itemList and the bucket lists.
		if (refresh || !hasBuildImagesBucketList) {
			itemList.clear();
			bucketMap.clear();
			thumbnailList.clear();
			buildImagesBucketList();
		}
		
		return bucketMap;
	}
	/**
	 * Returns the same list object each time, which a later refresh clears and refills in place.
	 */
	public List<ImageItem> getImageItemListSortByDatemodify(boolean refresh){
		if (refresh || !hasBuildImagesBucketList) {
			itemList.clear();
			bucketMap.clear();
			thumbnailList.clear();
			buildImagesBucketList();
		}
		
		return itemList;
	}

	private void sortByDatemodify(){
		for (Map.Entry<String, ImageBucket> stringImageBucketEntry : bucketMap.entrySet()) {
			ImageBucket imageBucket = stringImageBucketEntry.getValue();
			if (imageBucket.imageList != null)
				Collections.sort(imageBucket.imageList, new Comparator<ImageItem>() {
					@Override
					public int compare(ImageItem image1, ImageItem image2) {
						
						if(!Validators.isNumber(image1.dateModified)){
							image1.dateModified="0";
						}
						if(!Validators.isNumber(image2.dateModified)){
							image2.dateModified="0";
						}
						
						if (Long.valueOf(image1.dateModified).equals(Long.valueOf(image2.dateModified)))
							return 0;
						else
							return Long.valueOf(image1.dateModified) < Long.valueOf(image2.dateModified) ? 1 : -1;
					}
				});
		}
	}
}
