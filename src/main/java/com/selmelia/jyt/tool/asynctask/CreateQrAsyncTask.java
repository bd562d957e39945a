/*
 * Builds a QR bitmap from the first string argument on AsyncTask's background thread and reports
 * the result to optional callbacks in onPostExecute.
 */
package com.selmelia.jyt.tool.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.utils.QRImageUtils;

public class CreateQrAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;
    private AsyncTaskFailCallback asyncTaskFailCallback;

    @Override
    protected Bitmap doInBackground(String... params) {
        // A task cancelled before it starts produces no bitmap; AsyncTask then calls onCancelled
        // instead of onPostExecute.
        if (isCancelled()) {
            return null;
        }

        // Missing input is treated like a failed render and reaches the fail callback.
        if (params == null || params.length == 0) {
            return null;
        }
        return QRImageUtils.createQRImage(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The fail Results carries only success=false with no message; on success the bitmap
        // becomes the Results object.
        Results results = new Results();
        if (result == null) {
            results.setSuccess(false);
            if (asyncTaskFailCallback != null) {
                asyncTaskFailCallback.failCallback(results);
            }
        } else {
            results.setSuccess(true);
            results.setObject(result);
            if (asyncTaskSuccessCallback != null) {
                asyncTaskSuccessCallback.successCallback(results);
            }
        }
    }

    public AsyncTaskSuccessCallback getAsyncTaskSuccessCallback() {
        return asyncTaskSuccessCallback;
    }

    public void setAsyncTaskSuccessCallback(AsyncTaskSuccessCallback asyncTaskSuccessCallback) {
        this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
    }

    public AsyncTaskFailCallback getAsyncTaskFailCallback() {
        return asyncTaskFailCallback;
    }

    public void setAsyncTaskFailCallback(AsyncTaskFailCallback asyncTaskFailCallback) {
        this.asyncTaskFailCallback = asyncTaskFailCallback;
    }
}
