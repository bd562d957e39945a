/*
 * Reads the text out of a QR code bitmap in the background and reports it through optional
 * callbacks, in the same way as the QR-creating task. Callers set the callbacks before execute and
 * pass the bitmap. doInBackground decodes it with QrCodeUtils. onPostExecute packs the text into a
 * Results object, which goes to the success callback unless Validators.isEmpty rejects the text.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.QrCodeUtils;

/**
 * 识别二维码异步任务
 * 
 */
public class DecodeQrAsyncTask extends AsyncTask<Bitmap, Void, String>
{
    // 异步回调接口
    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;
    
    /**
     * Optional; without a fail callback, an unreadable image produces no notification at all.
     */
    private AsyncTaskFailCallback asyncTaskFailCallback;
    
    @Override
    protected String doInBackground(Bitmap... params)
    {
        // A cancelled task skips onPostExecute anyway, so this check only avoids a needless
        // decode.
        if (isCancelled())
        {
            return null;
        }
        
        String content = null;
        if (params == null || params.length == 0)
        {
            return content;
        }
        
        // Only the first bitmap is decoded, and any further ones are ignored.
        Bitmap bitmap = params[0];
        content = QrCodeUtils.handleQRCodeFormBitmap(bitmap);
        
        return content;
    }
    
    @Override
    protected void onPostExecute(String result)
    {
        Results results = new Results();
        // Whatever Validators.isEmpty rejects counts as failure; any other text is treated as a
        // successful decode.
        if (Validators.isEmpty(result))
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
            // The success payload is the decoded String, which receivers have to cast back out of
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
