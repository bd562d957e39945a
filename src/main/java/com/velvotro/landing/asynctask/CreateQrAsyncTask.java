/*
 * Builds a QR code bitmap from a string on a worker thread and reports it through optional
 * callbacks. doInBackground encodes params[0] with QRImageUtils. onPostExecute wraps the bitmap in
 * a success Results, or reports a failure when the bitmap is null.
 */
package com.velvotro.landing.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.utils.QRImageUtils;

public class CreateQrAsyncTask extends AsyncTask<String, Void, Bitmap> {
	private AsyncTaskFailCallback asyncTaskFailCallback;
	private AsyncTaskSuccessCallback asyncTaskSuccessCallback;

	@Override
	protected Bitmap doInBackground(String... params) {
		// A task cancelled before it starts returns null. AsyncTask then calls onCancelled instead
		// of onPostExecute, so no callback fires.
		if(isCancelled()){
			return null;
		}
		
		if (params == null || params.length == 0) {
			return null;
		}
		return QRImageUtils.createQRImage(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap res) {
		// The failure Results carries no message, only success set to false. With no callback set,
		// either outcome is discarded.
		Results results = new Results();
		if (res == null) {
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
