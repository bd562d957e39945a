/*
 * Shows a download dialog with a fixed downloading caption. The caller chooses whether the dialog
 * can be dismissed outside its buttons, and success is passed to a caller-supplied callback
 * instead of opening the file. show configures a Builder, and Builder's create inflates the layout
 * and starts the download at once through DownLoadDoc. The running task lives in a static field
 * that every dialog made here shares. Cancelling stops the current task and removes any file
 * already at the save path. It then hands the press to the caller's listener, or dismisses the
 * dialog itself when there is none.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.DownLoadDocTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;

import java.io.File;

public class ProgressBarDialogUtils2 extends AlertDialogUtils{
    /**
     * Holds only the latest download started by DownLoadDoc; the cancel button acts on whichever
     * task is stored here when pressed.
     */
    private static DownLoadDocTask task;
    
    public interface CancelOnclickListner {
		void onClick(View v, DialogInterface dialog, int which);
	}
    
    /**
     * Receives the Results of a finished download after the dialog has already been dismissed.
     */
    public interface SuccessCallback {
    	void successCallback(Results rs);
    }
    
    /**
     * @param activity
     * @param netUrl
     * @param savePath 本地保存路径
     * @param listener 取消回掉
     */
    public static void show(Activity activity, String netUrl, String savePath, CancelOnclickListner listener, SuccessCallback successCallback, boolean canceledOnTouchOutside) {

        Builder builder = new Builder(activity, netUrl, savePath);
        builder.setNegativeButtonClickListener(listener);
        builder.setSuccessCallback(successCallback);
        Dialog dialog = builder.create();
        // The one flag drives both touch-outside and back-key cancelling. Passing false leaves the
        // cancel button as the only way to close the dialog before the download ends.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.show();
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        param.width = DisplayUtils.getRealPx(activity, 600);
        dialog.getWindow().setAttributes(param);
    }
    
    public static class Builder {
    	private Context context;
    	private String netUrl;
    	private String savePath;
    	private CancelOnclickListner negativeButtonClickListener;
    	private SuccessCallback successCallback;
    	
    	public Builder(Context context, String netUrl, String savePath) {
        	this.context = context;
        	this.netUrl = netUrl;
        	this.savePath = savePath;
        }
    	
    	public void setNegativeButtonClickListener(CancelOnclickListner listener) {
            this.negativeButtonClickListener = listener;
        }
    	
    	public void setSuccessCallback(SuccessCallback callback) {
    		this.successCallback = callback;
    	}
    	
    	/**
    	 * Each call starts a new download. Call setSuccessCallback before create, because
    	 * DownLoadDoc captures successCallback at this moment and a later change is not seen. The
    	 * negative listener, by contrast, is read from the field when the button is pressed.
    	 */
    	public Dialog create() {
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.progress_bar_tip, null);
            TextView updateVersion = (TextView) layout.findViewById(R.id.updateVersion);
            updateVersion.setText("文件下载中,请稍后...");
            ProgressBar progressBar_horizontal = (ProgressBar) layout.findViewById(R.id.progressBar);
            Button cancelBtn = (Button) layout.findViewById(R.id.cancleBtn);
            //开始下载文档
            DownLoadDoc(context, progressBar_horizontal, savePath, netUrl, dialog,successCallback);
            //点击取消下载，并删除刚才下载到本地的文档
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if(task != null){
                		task.cancel(false);
                	}
              	    // Removes whatever has already been written to savePath; if no file exists
              	    // yet, nothing is deleted.
              	    File file = new File(savePath);
		            if (file.exists()) {
		            	file.delete();
		            }
                	// With no listener set, cancelling just dismisses the dialog.
                	if (negativeButtonClickListener != null) {
                		negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
                	} else {
                		dialog.dismiss();
                	}
                }
            });
            dialog.setContentView(layout);
            return dialog;
    	}
    }
    
    /**
     * Follows the same flow as the other download dialog. The task updates the given progress bar,
     * each outcome dismisses the dialog first, and the URL and save path are passed as two Params
     * in that order.
     */
    private static void DownLoadDoc(final Context context, final ProgressBar progressBar, final String savePath, String netUrl, final Dialog dialog, final SuccessCallback successCallback) {
    	task = new DownLoadDocTask(context, false, progressBar);
    	task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			
			@Override
			public void successCallback(Results rs) {
				dialog.dismiss();
				// The success callback is optional; when it is null, the download just ends with
				// the dialog closed.
				if (successCallback != null) {
					successCallback.successCallback(rs);
				}
			}
		});
    	
    	task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			
			@Override
			public void failCallback(Results rs) {
				dialog.dismiss();
				// A failure stays silent unless the Results carry a non-empty message, which is
				// then shown as a long toast.
				if (!Validators.isEmpty(rs.getMessage())) {
					ToastUtils.displayTextLong(context, rs.getMessage());
				}
				
			}
		});
    	
    	Params docUrlParams = new Params(netUrl);
    	Params savePathParams = new Params(savePath);
    	task.execute(docUrlParams, savePathParams);
    }
}
