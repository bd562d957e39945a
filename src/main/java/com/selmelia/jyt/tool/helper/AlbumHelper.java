/*
 * Collects the device's photos and MP4 videos into one flat list and a map of albums, then hands
 * both to a CommonCallback on the main thread. A refresh clears the held collections and refills
 * them through MediaReadTask, while a non-refresh call returns what is already held. A second path
 * runs three loaders in a fixed order (thumbnail paths, then images, then videos) and then sorts
 * everything by modification time on a background thread, each step moving on even when the one
 * before it failed. All collections live on the one shared instance from getHelper, and init must
 * have supplied the ContentResolver and temp folder before the video step or thumbnail generation
 * runs.
 */
package com.selmelia.jyt.tool.helper;

import android.app.LoaderManager;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.asynctask.MediaReadTask;
import com.selmelia.jyt.tool.entity.ImageBucket;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 相册信息操作
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AlbumHelper {
	private final static String TAG = "AlbumHelper";
	// Folder for video thumbnails generated by generateThumbnail; it is static and recomputed on
	// every init call, even when the context is already set.
	private static String MEDIA_PICK_TEMP_FOLDER_PATH;

	// Comes from the first init call and is used by the video worker thread both to request and to
	// query video thumbnails.
	private ContentResolver cr;
	// 缩略图列表
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	// 按相册分组
	private Map<String, ImageBucket> bucketMap = new HashMap<String, ImageBucket>();

	// Every image and video in the order it was read, until sortByDateModify puts the newest
	// first. Each item is also added to its album's imageList in bucketMap, so both views hold the
	// same ImageItem objects.
	private List<ImageItem> itemList = new ArrayList<ImageItem>();

	// The three loaders share one LoaderManager, so they need distinct ids; initLoader with an id
	// already in use reuses that loader instead of creating a new one.
	private static final int IMAGE_THUMBNIAL_ID = 0;
	private static final int IMAGE_DATA_ID = 1;
	private static final int VIDEO_DATA_ID = 2;

	private Context context;
	private static AlbumHelper instance;

	/**
	 * 单例模式
	 */
	public static AlbumHelper getHelper() {
		// Created lazily on the first call; later calls return the same object and the state it
		// has gathered.
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context is kept, so the resolver stays tied to it; later calls only
		// refresh the temp folder path.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}

		MEDIA_PICK_TEMP_FOLDER_PATH = FileUtils.getTempImageDir(context);
	}

	/**
	 * 得到图片缩略图，用于显示在相册列表
	 */
	private void getImageThumbnail(final Context context, LoaderManager loaderManager, final CommonCallback callback) {
		if (context == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "context对象为空"));
			}
			return;
		}

		if (loaderManager == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "loaderManager对象为空"));
			}
			return;
		}

		// The loaded rows fill thumbnailList with image id to thumbnail path, which
		// getImageFileList reads later, so this step has to finish before images are loaded.
		loaderManager.initLoader(IMAGE_THUMBNIAL_ID, null, new LoaderCallbacks<Cursor>() {

			@Override
			public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
				LogUtils.info(TAG, "getImageThumbnail---start");
				String[] projection = {
						// 图片ID、缩略图路径
						Thumbnails.IMAGE_ID, Thumbnails.DATA };
				CursorLoader cursorLoader = new CursorLoader(context, Thumbnails.EXTERNAL_CONTENT_URI, projection, null,
						null, null);
				return cursorLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
				if (cursor == null) {
					if (callback != null) {
						callback.onFailed(new Results(false, "cursor对象为空"));
					}
					LogUtils.info(TAG, "getImageThumbnail---end");
					return;
				}
				try {
					if (cursor.moveToFirst()) {
						int image_id;// 图片的ID
						String image_path;
						int image_idColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
						int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
						do {
							// 获取图片的ID
							image_id = cursor.getInt(image_idColumn);
							// 获取图片的缩略图路径
							image_path = cursor.getString(dataColumn);

							// The id is stored as a string so it matches the _ID string that
							// getImageFileList reads for its lookup.
							thumbnailList.put("" + image_id, image_path);
						} while (cursor.moveToNext());
					}
					
					// Success is reported even when the cursor has no rows, leaving thumbnailList
					// empty.
					if (callback != null) {
						callback.onSuccess(new Results(true, ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					if (callback != null) {
						callback.onFailed(new Results(false, e.getMessage()));
					}
				}
				
				LogUtils.info(TAG, "getImageThumbnail---end");
			}

			@Override
			public void onLoaderReset(Loader<Cursor> arg0) {

			}

		});
	}

	/**
	 * 构建图片和视频一起获取的图片列表
	 * 
	 * @param context
	 * @param loaderManager
	 * @param callback
	 */
	private void buildImagesBucketList(final Context context, final LoaderManager loaderManager,
			final CommonCallback callback) {
		// 按照修改时间，降序排序
		final CommonCallback sortCallback = new CommonCallback() {
			// Both outcomes of the sort end in callbackResult, so whoever starts this chain always
			// gets onSuccess with whatever was collected, never onFailed.
			@Override
			public void onFailed(Results results) {
				callbackResult(callback);
			}

			@Override
			public void onSuccess(Results results) {
				callbackResult(callback);
			}
		};

		// 获取视频成功之后，按照修改时间进行降序排序
		final CommonCallback videoCallback = new CommonCallback() {
			@Override
			public void onFailed(Results results) {
				// 按照修改时间，降序排序
				sortByDateModify(sortCallback);
			}

			@Override
			public void onSuccess(Results results) {
				// 按照修改时间，降序排序
				sortByDateModify(sortCallback);
			}
		};

		// 获取图片成功后，获取视频
		final CommonCallback imageCallback = new CommonCallback() {
			// A failure in the image step is not passed on: videos are still loaded and the images
			// read before the error stay in the collections.
			@Override
			public void onFailed(Results results) {
				// 获取视频数据
				getVideoFileList(context, loaderManager, videoCallback);
			}

			@Override
			public void onSuccess(Results results) {
				// 获取视频数据
				getVideoFileList(context, loaderManager, videoCallback);
			}
		};

		// 获取图片缩略图
		getImageThumbnail(context, loaderManager, new CommonCallback() {
			// First link of the chain; either outcome goes on to images, then videos, then the
			// sort, so a missing thumbnail table only leaves thumbnail paths empty.
			@Override
			public void onFailed(Results results) {
				// 获取图片数据
				getImageFileList(context, loaderManager, imageCallback);
			}

			@Override
			public void onSuccess(Results results) {
				// 获取图片数据
				getImageFileList(context, loaderManager, imageCallback);
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param callback
	 */
	private void callbackResult(final CommonCallback callback) {
		// The result map holds the helper's own bucketMap and itemList under the keys "bucketMap"
		// and "itemList", not copies, so a later refresh changes what the receiver already holds.
		if (callback != null) {
			final Map map = new HashMap();
			map.put("bucketMap", bucketMap);
			map.put("itemList", itemList);

			// The sort and video steps call in from worker threads, so the result is posted to the
			// main looper unless the caller is already on it.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callback.onSuccess(new Results(true, "", map));
			} else {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(new Results(true, "", map));
					}
				});
			}
		}
	}

	/**
	 * 得到图片原图和缩略图
	 * 
	 * @param context
	 */
	private void getImageFileList(final Context context, LoaderManager loaderManager, final CommonCallback callback) {
		if (context == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "context对象为空"));
			}
			return;
		}

		if (loaderManager == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "loaderManager对象为空"));
			}
			return;
		}

		// The query takes every external image with no selection and no sort order; ordering comes
		// later from sortByDateModify.
		loaderManager.initLoader(IMAGE_DATA_ID, null, new LoaderCallbacks<Cursor>() {

			@Override
			public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
				LogUtils.info(TAG, "getImageFileList---start");

				String[] projection = { ImageColumns._ID, "bucket_id", // 相册的ID
						"_data", // 目标数据（图片、视频、文件）
						"bucket_display_name" // 相册的名称
						, ImageColumns.DATE_ADDED, ImageColumns.DATE_MODIFIED };

				CursorLoader cursorLoader = new CursorLoader(context, Media.EXTERNAL_CONTENT_URI, projection, null, null,
						null);

				return cursorLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
				if (cursor == null) {
					if (callback != null) {
						callback.onFailed(new Results(false, "cursor对象为空"));
					}
					LogUtils.info(TAG, "getImageFileList---end");
					return;
				}
				try {
					if (cursor.moveToFirst()) {
						String image_id; // 图片id
						String bucketId; // 相册id
						String bucketName;// 相册名字
						String path; // 图片路径
						String dateAdded; // 图片被添加的日期
						String dateModified; // 图片被修改的日期

						int image_idColumn = cursor.getColumnIndexOrThrow(ImageColumns._ID);
						int bucketIdColumn = cursor.getColumnIndexOrThrow("bucket_id");
						int bucketNameColumn = cursor.getColumnIndexOrThrow("bucket_display_name");
						int dataColumn = cursor.getColumnIndexOrThrow(ImageColumns.DATA);
						int dateAddedColumn = cursor.getColumnIndexOrThrow(ImageColumns.DATE_ADDED);
						int dateModifiedColumn = cursor.getColumnIndexOrThrow(ImageColumns.DATE_MODIFIED);

						do {
							image_id = cursor.getString(image_idColumn);
							bucketId = cursor.getString(bucketIdColumn);
							bucketName = cursor.getString(bucketNameColumn);
							path = cursor.getString(dataColumn);
							dateAdded = cursor.getString(dateAddedColumn);
							dateModified = cursor.getString(dateModifiedColumn);

							// An album is created on the first row with a new bucket_id, and its
							// name comes from that row; later rows with the same id only add items
							// to it.
							ImageBucket bucket = bucketMap.get(bucketId);
							if (bucket == null) {
								bucket = new ImageBucket();
								bucketMap.put(bucketId, bucket);
								bucket.imageList = new ArrayList<ImageItem>();
								bucket.bucketName = bucketName;
								bucket.bucketId = bucketId;
							}

							ImageItem imageItem = new ImageItem();
							// Type 0 marks an image; the video step uses 1.
							imageItem.type = 0;
							imageItem.imageId = image_id;
							imageItem.imagePath = path;
							// This is null when thumbnailList has no entry for this id, including
							// when the thumbnail step failed.
							imageItem.thumbnailPath = thumbnailList.get(image_id);
							imageItem.dateAdded = dateAdded;
							imageItem.dateModified = dateModified;

							itemList.add(imageItem);
							bucket.imageList.add(imageItem);
						} while (cursor.moveToNext());
					}
					
					if (callback != null) {
						callback.onSuccess(new Results(true, ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					if (callback != null) {
						callback.onFailed(new Results(false, e.getMessage()));
					}
				}
				
				LogUtils.info(TAG, "getImageFileList---end");
			}

			@Override
			public void onLoaderReset(Loader<Cursor> arg0) {

			}

		});

		
	}

	/**
	 * 得到视频
	 * 
	 */
	private void getVideoFileList(final Context context, LoaderManager loaderManager, final CommonCallback callback) {
		if (context == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "context对象为空"));
			}
			return;
		}

		if (loaderManager == null) {
			if (callback != null) {
				callback.onFailed(new Results(false, "loaderManager对象为空"));
			}
			return;
		}

		// Only rows whose MIME type is video/mp4 are returned, so other video formats do not show
		// up here.
		loaderManager.initLoader(VIDEO_DATA_ID, null, new LoaderCallbacks<Cursor>() {
			// Only the first delivered cursor is processed.
			private boolean delivered;

			@Override
			public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
				LogUtils.info(TAG, "getVideoFileList---start");

				String[] projection = { ImageColumns._ID, "_data", // "_data",目标数据（图片、视频、文件）
						"bucket_id", "bucket_display_name", // 相册的名称
						"duration", ImageColumns.DATE_MODIFIED, ImageColumns.DATE_ADDED };
				String[] args = new String[] { "video/mp4" };
				CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						projection, MediaStore.Video.Media.MIME_TYPE + "=?", args, null);

				return cursorLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> arg0, final Cursor mCursor) {
				if (mCursor == null) {
					if (callback != null) {
						callback.onFailed(new Results(false, "cursor对象为空"));
					}
					LogUtils.info(TAG, "getVideoFileList---end");
					return;
				}

				// A loader can deliver again when the data changes; only the first non-null cursor
				// is processed, so videos are not added a second time.
				if (delivered) {
					return;
				}
				delivered = true;
				// The copy is taken here, before the worker starts, because the loader's own
				// cursor may be closed or replaced once this method returns.
				final Cursor snapshot = copyCursor(mCursor);

				// Each video can mean a thumbnail request, a query and a frame extraction, so the
				// loop runs off the main thread; the callbacks below are therefore called on this
				// worker thread.
				Thread thread = new Thread(new Runnable() {
					// The thread reads a copy, so the loader may close its own cursor at any time.
					private final Cursor mCursor = snapshot;

					@Override
					public void run() {
						try {
							if (mCursor.moveToFirst()) {
								String bucketId; // 相册id
								String bucketName;// 相册名字
								String path; // 图片路径
								String dateAdded; // 图片被添加的日期
								String dateModified; // 图片被修改的日期
								long duration; // 视频的长度

								int _id;

								int _idColumn = mCursor.getColumnIndexOrThrow(ImageColumns._ID);
								int bucketIdColumn = mCursor.getColumnIndexOrThrow("bucket_id");
								int bucketNameColumn = mCursor.getColumnIndexOrThrow("bucket_display_name");
								int dataColumn = mCursor.getColumnIndexOrThrow(ImageColumns.DATA);
								int dateAddedColumn = mCursor.getColumnIndexOrThrow(ImageColumns.DATE_ADDED);
								int dateModifiedColumn = mCursor.getColumnIndexOrThrow(ImageColumns.DATE_MODIFIED);
								int durationColumn = mCursor.getColumnIndexOrThrow("duration");

								do {
									_id = mCursor.getInt(_idColumn);
									path = mCursor.getString(dataColumn);
									bucketId = mCursor.getString(bucketIdColumn);
									bucketName = mCursor.getString(bucketNameColumn);
									dateAdded = mCursor.getString(dateAddedColumn);
									dateModified = mCursor.getString(dateModifiedColumn);
									duration = mCursor.getLong(durationColumn);

									String thumbnailPath = "";

									// 如果没有缩略图，需要生成一张
									MediaStore.Video.Thumbnails.getThumbnail(cr, _id, MediaStore.Images.Thumbnails.MICRO_KIND,
											null);

									// The getThumbnail call above asks the media store to make a
									// micro thumbnail if it has none; this query then looks up the
									// thumbnail rows for the video id, and when there are several,
									// the path of the last row wins.
									String[] projection = { MediaStore.Video.Thumbnails.VIDEO_ID,
											MediaStore.Video.Thumbnails.DATA };

									Cursor thumbnailsCursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
											MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[] { _id + "" }, null);
									if (thumbnailsCursor != null) {
										while (thumbnailsCursor.moveToNext()) {
											int dataColumnIndex = thumbnailsCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
											thumbnailPath = thumbnailsCursor.getString(dataColumnIndex);
										}

										thumbnailsCursor.close();
									}

									LogUtils.debug(TAG, path + "视频缩略图：" + thumbnailPath);
									// When the media store still has no thumbnail, a JPEG is made
									// in the temp folder; if that fails too, the item keeps an
									// empty thumbnail path.
									if (Validators.isEmpty(thumbnailPath)) {
										LogUtils.error(TAG, path + "视频没有缩略图，需要生成一张");
										thumbnailPath = generateThumbnail(path);

										LogUtils.debug(TAG, path + "视频生成的缩略图：" + thumbnailPath);
									}else {
										LogUtils.debug(TAG, path + "视频已经有缩略图了");
									}

									ImageBucket bucket = bucketMap.get(bucketId);
									if (bucket == null) {
										bucket = new ImageBucket();
										bucketMap.put(bucketId, bucket);
										bucket.imageList = new ArrayList<ImageItem>();
										bucket.bucketName = bucketName;
										bucket.bucketId = bucketId;
									}

									ImageItem imageItem = new ImageItem();
									// Type 1 marks a video, and only videos carry a duration.
									imageItem.type = 1;
									imageItem.imageId = String.valueOf(_id);
									imageItem.imagePath = path;
									imageItem.thumbnailPath = thumbnailPath;
									imageItem.dateAdded = dateAdded;
									imageItem.dateModified = dateModified;
									imageItem.duration = duration;

									itemList.add(imageItem);
									bucket.imageList.add(imageItem);

								} while (mCursor.moveToNext());
							}
							
							// Success is reported even when no MP4 rows were found.
							if (callback != null) {
								callback.onSuccess(new Results(true, ""));
							}
						} catch (Exception e) {
							e.printStackTrace();
							
							if (callback != null) {
								callback.onFailed(new Results(false, e.getMessage()));
							}
						}
						
						LogUtils.info(TAG, "getVideoFileList---end");
					}
				});
				thread.start();

				
			}

			@Override
			public void onLoaderReset(Loader<Cursor> arg0) {

			}
		});
	}

	/**
	 * 生成压缩图保存
	 * 
	 * @param path
	 * @return
	 */
	private String generateThumbnail(final String path) {
		// An empty path gives an empty result without touching the disk.
		if (Validators.isEmpty(path)) {
			return "";
		}
		
		FileOutputStream fos = null;
		try {
			// The file name is the last path segment plus the hex hash of the whole path, so
			// "/sdcard/DCIM/a.mp4" becomes "a.mp4_" plus that hex plus ".jpg". The same path
			// always maps to the same file, while equal names in different folders get different
			// files.
			String[] paths = path.split(File.separator);
			// 取出文件名，生成压缩图
			String fileName = paths[paths.length - 1] + "_" + Integer.toHexString(path.hashCode()) + ".jpg";

			// 判断要保存的目标图片名和压缩图存放路径
			File thumbnailFolder = new File(MEDIA_PICK_TEMP_FOLDER_PATH);
			if (!thumbnailFolder.exists()) {
				thumbnailFolder.mkdirs();
			}

			File imageFile = new File(MEDIA_PICK_TEMP_FOLDER_PATH, fileName); // 生成的压缩图

			// A file that already exists is reused as a cache, so each video's frame is decoded
			// only once.
			if (imageFile.exists()) {
				return imageFile.getAbsolutePath();
			} else {
				Bitmap targetBitmap = createThumbnail(path);
				if (targetBitmap != null) {
					fos = new FileOutputStream(imageFile);
					// The frame is written as JPEG at quality 70 and then recycled; only the file
					// path is kept.
					targetBitmap.compress(CompressFormat.JPEG, 70, fos);
					fos.flush();

					targetBitmap.recycle();
					
					return imageFile.getAbsolutePath();
				}

				// An empty string means no frame could be taken from the video.
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			return "";
		}finally {
			// The stream is closed on every path, including after an exception.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}
	}

	/**
	 * 创建视频缩略图
	 * 
	 * @param path
	 * @return
	 */
	private Bitmap createThumbnail(String path) {
		// The frame is taken at time 0 by FileUtils.getVideoThumbnail.
		return FileUtils.getVideoThumbnail(path, 0L);
	}

	// Builds a MatrixCursor with the same column names and copies every row, reading each value
	// with getString, so the copy holds the values as text. The source cursor is left past its
	// last row.
	private static Cursor copyCursor(Cursor cursor) {
		MatrixCursor copy = new MatrixCursor(cursor.getColumnNames());
		if (cursor.moveToFirst()) {
			do {
				Object[] row = new Object[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = cursor.getString(i);
				}
				copy.addRow(row);
			} while (cursor.moveToNext());
		}
		return copy;
	}

	/**
	 * 根据修改时间，降序排序获取图片和视频列表
	 * 
	 * @param context
	 * @param loaderManager
	 * @param refresh
	 * @param callback
	 */
	public void getImagesAndVideosByDateModify(Context context, LoaderManager loaderManager, boolean refresh,
			CommonCallback callback) {
		// A refresh empties all three collections before scanning, so the scan results replace the
		// old ones rather than adding to them.
		if (refresh) {
			itemList.clear();
			bucketMap.clear();
			thumbnailList.clear();

			scanMediaFiles(context, callback);
		} else {
			// Without a refresh the current contents are returned, which are empty if nothing has
			// been loaded yet.
			if (callback != null) {
				callbackResult(callback);
			}
		}

	}
	
	private void scanMediaFiles(Context context, final CommonCallback callback){
		MediaReadTask readTask = new MediaReadTask(context, new MediaReadTask.Callback() {
			@Override
			public void onScanCallback(boolean callbackResult, ArrayList<ImageItem> list, Map<String, ImageBucket> bucketMap) {
				// Results are merged into the existing collections; putAll replaces any album that
				// has the same key.
				if (!Validators.isEmpty(list)) {
					itemList.addAll(list);
				}
				
				if (bucketMap != null && !bucketMap.isEmpty()) {
					AlbumHelper.this.bucketMap.putAll(bucketMap);
				}
				
				callbackResult(callback);
			}
		});
		readTask.execute(new Void[0]);
	}

	/**
	 * 按日期降序排序列表信息
	 * 
	 * @param callback
	 */
	private void sortByDateModify(final CommonCallback callback) {
		// The sort runs on its own thread, so the callbacks below arrive off the main thread;
		// callbackResult moves the final result back.
		Thread sortThread = new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtils.info(TAG, "sortByDateModify---start");
				try {
					if (!Validators.isEmpty(itemList)) {
						sortListByDateDesc(itemList);
					}

					if (bucketMap != null && !bucketMap.isEmpty()) {
						// Each album's imageList is sorted as well as the flat list, so both views
						// list items newest first.
						Iterator iterator = bucketMap.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();

							ImageBucket value = (ImageBucket) entry.getValue();

							if (value.imageList != null) {
								sortListByDateDesc(value.imageList);
							}
						}
					}
					
					if (callback != null) {
						callback.onSuccess(new Results(true, ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					if (callback != null) {
						callback.onFailed(new Results(false, e.getMessage()));
					}
				}
				
				LogUtils.info(TAG, "sortByDateModify---end");
			}

		});
		sortThread.start();

	}
	
	// Sorts in place, newest first, by dateModified read as a number; null or empty lists are left
	// as they are.
	public static void sortListByDateDesc(final List<ImageItem> list) {
		if (Validators.isEmpty(list)) {
			return;
		}
		
		Collections.sort(list, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem lhs, ImageItem rhs) {
				// A value that is not a number is replaced by "0" inside the item itself, so such
				// items sort to the end and keep "0" afterwards.
				if (!Validators.isNumber(lhs.dateModified)) {
					lhs.dateModified = "0";
				}
				
				if (!Validators.isNumber(rhs.dateModified)) {
					rhs.dateModified = "0";
				}
				
				long lhsDate = Long.parseLong(lhs.dateModified);
				long rhsDate = Long.parseLong(rhs.dateModified);
				if (lhsDate == rhsDate) {
					return 0;
				} else {
					// For dates 200 and 100 this returns -1, so the item with 200 comes first;
					// equal dates return 0 and Collections.sort keeps their order.
					return lhsDate < rhsDate ? 1 : -1;
				}
			}
		});
	}
}
