/*
 * Coordinates APK downloads through static state. init stores a context, registerDownload stores
 * the callback and registers a local broadcast receiver for the four update actions, and download
 * starts ApkUpdateService with the URL and md5. The service's broadcasts reach ApkUpdateReceiver,
 * which forwards them to the callback. Calls must come in the order init, registerDownload,
 * download, or an Exception is thrown; unBinder clears everything, so that order must be repeated.
 */
package com.velvotro.landing.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvotro.landing.common.Constants;
import com.velvotro.landing.service.ApkUpdateService;
import com.velvotro.landing.utils.LogUtils;

import java.io.File;

public class ApkUpdateManager {
	/**
	 * 下载回调
	 */
	public interface DownloadCallback {
		void onPrepare();

		void onProgress(int progress);

		void onComplete(File file);

		void onFail(String msg);
	}

	private static LocalBroadcastManager mLocalBroadcastManager;// 同应用广播
	private static ApkUpdateReceiver mBroadcastReceiver;
	private static DownloadCallback downloadCallback;
	private static Context mContext;
	/**
	 * Volatile so a write from one thread is seen by others; each download call resets it to
	 * false.
	 */
	public volatile static boolean isCancel = false;// 取消标志

	/**
	 * 初始化传入上下文
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * 注册下载回调
	 * 
	 * @param downloadCallback
	 * @throws Exception 
	 */
	public static void registerDownload(DownloadCallback downloadCallback) throws Exception {
		if(mContext==null)throw new Exception("先调用init方法进行初始化");
		
		ApkUpdateManager.downloadCallback = downloadCallback;
		// A previous receiver is unregistered before a new one is registered, so repeated
		// registration does not deliver each broadcast twice.
		if (mLocalBroadcastManager != null && mBroadcastReceiver != null)
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		mBroadcastReceiver = new ApkUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTION_TYPE_APK_UPDATE_PREPARE);
		intentFilter.addAction(Constants.ACTION_TYPE_APK_UPDATE_PROGRESS);
		intentFilter.addAction(Constants.ACTION_TYPE_APK_UPDATE_COMPLETE);
		intentFilter.addAction(Constants.ACTION_TYPE_APK_UPDATE_FAIL);
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public static void download(String apkUrl, String md5) throws Exception {
		if(mLocalBroadcastManager==null||mBroadcastReceiver==null)throw new Exception("先调用registerDownload方法进行初始化");
		if(mContext==null)throw new Exception("先调用init方法进行初始化");
		
		isCancel = false;
		Intent intent = new Intent(mContext, ApkUpdateService.class);
		intent.putExtra("downloadUrl", apkUrl);
		intent.putExtra("md5", md5);
		mContext.startService(intent);
	}

	/**
	 * mContext is cleared as well, so init and registerDownload must both run again before
	 * download.
	 */
	public static void unBinder() {
		if (mLocalBroadcastManager != null)
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);

		mBroadcastReceiver = null;
		mLocalBroadcastManager = null;

		downloadCallback = null;
		
		mContext = null;
	}

	public static class ApkUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.ACTION_TYPE_APK_UPDATE_PREPARE.equals(action)) {
				if (downloadCallback != null)
					downloadCallback.onPrepare();
			} else if (Constants.ACTION_TYPE_APK_UPDATE_PROGRESS.equals(action)) {
				// A missing progress extra is reported as 0.
				int progress = intent.getIntExtra("progress", 0);
				LogUtils.debug("progress", "|- " + progress + " -|");
				if (downloadCallback != null)
					downloadCallback.onProgress(progress);
			} else if (Constants.ACTION_TYPE_APK_UPDATE_COMPLETE.equals(action)) {
				String filePath = intent.getStringExtra("filePath");
				// Completion is reported only for a non-empty path to an existing file; otherwise
				// neither onComplete nor onFail is called.
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						if (downloadCallback != null)
							downloadCallback.onComplete(file);
					}
				}
			} else if (Constants.ACTION_TYPE_APK_UPDATE_FAIL.equals(action)) {
				String error = intent.getStringExtra("error");
				if (downloadCallback != null)
					downloadCallback.onFail("" + error);
			}

		}

	}

}
