/*
 * Renders a QR code image off the UI thread and reports the outcome through optional callbacks.
 * The caller sets the success and fail callbacks and then executes the task with the text to
 * encode. doInBackground builds the bitmap with QRImageUtils. onPostExecute, on the UI thread,
 * wraps the outcome in a Results object and hands it to the callback that matches.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.QRImageUtils;

/**
 * 生成二维码异步任务
 * 
 */
public class CreateQrAsyncTask extends AsyncTask<String, Void, Bitmap>
{
    // 异步回调接口
    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;
    
    /**
     * Optional; when it is left unset, a failed render is dropped with no notification.
     */
    private AsyncTaskFailCallback asyncTaskFailCallback;
    
    @Override
    protected Bitmap doInBackground(String... params)
    {
        // AsyncTask does not call onPostExecute for a cancelled task, so this early return only
        // saves the encoding work.
        if (isCancelled())
        {
            return null;
        }
        
        Bitmap bitmap = null;
        if (params == null || params.length == 0)
        {
            return bitmap;
        }
        
        // Only the first argument is encoded, and any further arguments are ignored.
        String code = params[0];
        bitmap = QRImageUtils.createQRImage(code);
        
        return bitmap;
    }
    
    @Override
    protected void onPostExecute(Bitmap result)
    {
        Results results = new Results();
        // A null bitmap stands for cancellation, for no input and for a null from QRImageUtils
        // alike, so the fail callback cannot tell these causes apart.
        if (result == null)
        {
            results.setSuccess(false);
            if (asyncTaskFailCallback != null)
            {
                asyncTaskFailCallback.failCallback(results);
            }
        }
        else
        {
            results.setSuccess(true);
            // The success payload is the Bitmap itself, which receivers have to cast back out of
            // the Results object.
            results.setObject(result);
            if (asyncTaskSuccessCallback != null)
            {
                asyncTaskSuccessCallback.successCallback(results);
            }
        }
    }
    
    public AsyncTaskSuccessCallback getAsyncTaskSuccessCallback()
    {
        return asyncTaskSuccessCallback;
    }
    
    public void setAsyncTaskSuccessCallback(AsyncTaskSuccessCallback asyncTaskSuccessCallback)
    {
        this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
    }
    
    public AsyncTaskFailCallback getAsyncTaskFailCallback()
    {
        return asyncTaskFailCallback;
    }
    
    public void setAsyncTaskFailCallback(AsyncTaskFailCallback asyncTaskFailCallback)
    {
        this.asyncTaskFailCallback = asyncTaskFailCallback;
    }
}
