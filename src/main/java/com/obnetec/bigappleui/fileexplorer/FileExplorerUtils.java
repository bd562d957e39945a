/*
 * Static helpers that open FileExplorerActivity for a result. They pass a count limit and a
 * multiple-choice flag as intent extras, and the answer comes back to the caller's
 * onActivityResult under the given request code.
 */
package com.obnetec.bigappleui.fileexplorer;

import android.app.Activity;
import android.content.Intent;

import com.obnetec.bigappleui.fileexplorer.widget.FileExplorerActivity;

public abstract class FileExplorerUtils {

	/**
	 * limitiCount is sent unchanged.
	 */
	public static void gotoFileExplorerForForMulti(Activity mActivity,
			int limitiCount, int requestCode) {
		Intent intent = new Intent();

		intent.setClass(mActivity, FileExplorerActivity.class);

		// 设置发送数据
		intent.putExtra("param.limiti.count", limitiCount);
		intent.putExtra("param.if.multiple.choice", true);

		// 跳转
		mActivity.startActivityForResult(intent, requestCode);
		return;
	}

	public static void gotoFileExplorerForForMulti(Activity mActivity,
			int requestCode) {
		// Passes -1 as the count, the same value that single-choice mode sends.
		gotoFileExplorerForForMulti(mActivity, -1, requestCode);
	}

	public static void gotoFileExplorerForSingle(Activity mActivity,
			int requestCode) {
		Intent intent = new Intent();

		intent.setClass(mActivity, FileExplorerActivity.class);

		// 设置发送数据
		intent.putExtra("param.limiti.count", -1);
		// The count is always -1 here; only this false flag sets it apart from the multi overload.
		intent.putExtra("param.if.multiple.choice", false);

		// 跳转
		mActivity.startActivityForResult(intent, requestCode);
		return;
	}

}
