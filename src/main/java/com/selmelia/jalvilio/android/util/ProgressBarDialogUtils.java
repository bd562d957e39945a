/*
 * Shows a fixed-width dialog with a horizontal progress bar. The dialog downloads a document from
 * a URL to a local path and, on success, opens the saved file. show builds the dialog through
 * Builder, and Builder's create inflates the layout and starts the download right away through
 * DownLoadDoc, so the download begins before the dialog is shown. The running task is kept in the
 * static task field, which every dialog made here shares. The cancel button acts on whatever task
 * that field holds when it is pressed.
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

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.DownLoadDocTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;

public class ProgressBarDialogUtils extends AlertDialogUtils{
    /**
     * Holds only the most recently started download; each call to DownLoadDoc overwrites it.
     */
    private static DownLoadDocTask task;
    
    /**
     * Receives the cancel button press, with the inflated layout as the view, the dialog itself,
     * and DialogInterface.BUTTON_NEGATIVE as which.
     */
    public interface CancelOnclickListner {
		void onClick(View v, DialogInterface dialog, int which);
	}
    
    /**
     * @param activity
     * @param docType 文档类型，比如：ext值
     * @param netUrl
     * @param savePath 本地保存路径
     * @param listner 取消回掉
     */
    public static void show(Activity activity, int docType, String netUrl, String savePath, CancelOnclickListner listner) {

        Builder builder = new Builder(activity, docType, netUrl, savePath);
        builder.setNegativeButtonClickListener(listner);
        Dialog dialog = builder.create();
        dialog.show();
        // The width is changed on the window's layout attributes after show; 600 is converted to
        // real pixels for this activity through DisplayUtils.getRealPx.
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        param.width = DisplayUtils.getRealPx(activity, 600);
        dialog.getWindow().setAttributes(param);
    }
    
    public static class Builder {
    	private Context context;
    	private int docType;
    	private String netUrl;
    	private String savePath;
    	private CancelOnclickListner negativeButtonClickListener;
    	
    	public Builder(Context context, int docType, String netUrl, String savePath) {
        	this.context = context;
        	this.docType = docType;
        	this.netUrl = netUrl;
        	this.savePath = savePath;
        }
    	
    	public void setNegativeButtonClickListener(CancelOnclickListner listener) {
            this.negativeButtonClickListener = listener;
        }
    	
    	/**
    	 * Each call starts a new download as a side effect, so call it once per dialog.
    	 * setNegativeButtonClickListener must be called before the cancel button can be pressed,
    	 * because the click handler calls the listener directly.
    	 */
    	public Dialog create() {
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.progress_bar_tip, null);
            ProgressBar progressBar_horizontal = (ProgressBar) layout.findViewById(R.id.progressBar);
            Button cancelBtn = (Button) layout.findViewById(R.id.cancleBtn);
            //开始下载文档
            DownLoadDoc(context, progressBar_horizontal, docType, savePath, netUrl, dialog);
            //点击取消下载
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if(task != null){
                		// Nothing here closes the dialog after cancelling; closing it is left to
                		// the listener.
                		task.cancel(false);
                	}
                	negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(layout);
            return dialog;
    	}
    }
    
    /**
     * Creates the task bound to the given progress bar and makes both outcomes cancel the dialog.
     * It then starts the task with the URL first and the save path second, the order in which the
     * task receives its two Params.
     */
    private static void DownLoadDoc(final Context context, final ProgressBar progressBar, final int docType, final String savePath, String netUrl, final Dialog dialog) {
    	task = new DownLoadDocTask(context, false, progressBar);
    	task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			
			@Override
			public void successCallback(Results rs) {
				// The dialog is closed before the saved file is handed to
				// FileUtils.getLocalFileIntent, together with docType and the save path.
				dialog.cancel();
				FileUtils.getLocalFileIntent(context, docType, savePath);
			}
		});
    	
    	task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			
			@Override
			public void failCallback(Results rs) {
				dialog.cancel();
				// Every failure shows the same fixed long toast, whatever rs carries.
				ToastUtils.displayTextLong(context, "该文档已删除");
			}
		});
    	
    	Params docUrlParams = new Params(netUrl);
    	Params savePathParams = new Params(savePath);
    	task.execute(docUrlParams, savePathParams);
    }
}
