/*
 * Decodes QR text from a bitmap on a worker thread and reports it through optional callbacks.
 * doInBackground passes params[0] to QrCodeUtils.handleQRCodeFormBitmap. onPostExecute either sets
 * the decoded string as the success object or reports a failure.
 */
package com.velvotro.landing.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.utils.QrCodeUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

public class DecodeQrAsyncTask extends AsyncTask<Bitmap, Void, String> {
	private AsyncTaskFailCallback asyncTaskFailCallback;
	private AsyncTaskSuccessCallback asyncTaskSuccessCallback;

	@Override
	protected String doInBackground(Bitmap... params) {
		// A task cancelled before it starts returns null. AsyncTask then calls onCancelled instead
		// of onPostExecute, so neither callback is invoked.
		if(isCancelled()){
			return null;
		}
		
		if (params == null || params.length == 0) {
			return null;
		}
		return QrCodeUtils.handleQRCodeFormBitmap(params[0]);
	}

	@Override
	protected void onPostExecute(String res) {
		Results results = new Results();
		// Both null and empty text count as failure, so a decode that yields "" is not reported as
		// success. The failure Results carries no message and no object.
		if (Validators.isEmpty(res)) {
			results.setSuccess(false);
			if (asyncTaskFailCallback != null) {
				asyncTaskFailCallback.failCallback(results);
			}
		} else {
			results.setSuccess(true);
			results.setObject(res);
			if (asyncTaskSuccessCallback != null) {
				asyncTaskSuccessCallback.successCallback(results);
			}
		}
	}

	public AsyncTaskSuccessCallback getAsyncTaskSuccessCallback() {
		return asyncTaskSuccessCallback;
	}

	public void setAsyncTaskSuccessCallback(
			AsyncTaskSuccessCallback asyncTaskSuccessCallback) {
		this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
	}

	public AsyncTaskFailCallback getAsyncTaskFailCallback() {
		return asyncTaskFailCallback;
	}

	public void setAsyncTaskFailCallback(
			AsyncTaskFailCallback asyncTaskFailCallback) {
		this.asyncTaskFailCallback = asyncTaskFailCallback;
	}

}
