/*
 * Shows a full-screen dialog that cannot be cancelled, with a ten-minute countdown displayed as
 * zero-padded minutes and seconds. create() inflates the layout, wires the close button and starts
 * a one-second CountDownTimer before the dialog is shown. The close button, or the timer's
 * onFinish, cancels the timer, calls the CloseListener, and dismisses the dialog. The
 * countDownTimer field is shared by the close handler, the detach listener and the timer itself.
 * It is nulled once the timer is finished or cancelled by detachment.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;

/**
 * 护眼提示对话框
 */
public class EyeProtectDialog extends AlertDialogUtils {
	/**
	 * 10分钟
	 */
	private static final long COUNT_TIMER = 10 * 60 * 1000;
	
	/**
	 * 显示
	 * @param closeListener 关闭按钮点击事件
	 */
	public static Dialog show(Context context, CloseListener closeListener){
		// Returns null instead of a dialog when there is no context or the activity is finishing,
		// so callers must null-check the result.
		if(context == null){
			return null;
		}
		if(context instanceof Activity){
            if(((Activity)context).isFinishing()){
                return null;
            }
            
        }
		
		Builder builder = new Builder(context);
		builder.setCloseListener(closeListener);
		Dialog dialog = builder.create();
		
		// With back-key and outside-touch cancel both off, the only exits are the close button and
		// the countdown expiring.
		dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        Window dialogWindow = dialog.getWindow();
        if(dialogWindow != null){
            // Both dimensions are set to MATCH_PARENT so the dialog covers the whole window. This
            // is skipped if the dialog has no window.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
            dialogWindow.setAttributes(lp);
        }
        dialog.show();
		return dialog;
	}
	
	/**
	 * Milliseconds to minutes and seconds
	 * 
	 * @param microsecond 毫秒
	 */
	public static TimeEntity getTime(long microsecond) {
		// Integer division truncates. For example, 65999 ms gives time 65, minute 1 and second 65
		// - 60 = 5.
		int time = (int) (microsecond / 1000);
		int minute = time / 60;
		int second = time - minute * 60;
		return new TimeEntity(minute, second);
	}
	
	/**
	 * 时间实体
	 */
	private static class TimeEntity{
		int minute;
		int second;
		TimeEntity(int minute,  int second){
			this.minute = minute;
			this.second = second;
		}
	}
	
	/**
	 * 关闭监听器
	 */
	public interface CloseListener{
		void onClose();
	}
	
    public static class Builder{
    	private Context context;
    	private CloseListener closeListener;
    	/**
    	 * Kept in a field so the close handler and the detach listener can cancel the same timer
    	 * that create() started.
    	 */
    	private CountDownTimer countDownTimer;
    	
        public Builder(Context context) { 
             this.context = context;
        }
        
        public void setCloseListener(CloseListener closeListener) {
			this.closeListener = closeListener;
		}
        
        public Dialog create(){
        	LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	final Dialog dialog = new Dialog(context,R.style.Dialog); 
        	View layout = inflater.inflate(R.layout.eye_protect_dialog, null);
        	final ImageButton closeBtn = (ImageButton) layout.findViewById(R.id.closeBtn);
        	final TextView minuteTv = (TextView) layout.findViewById(R.id.minuteTv);
        	final TextView secondTv = (TextView) layout.findViewById(R.id.secondTv);
        	
        	closeBtn.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					// The timer is cancelled before notifying and dismissing, so no further ticks
					// write to the text views after close.
					if(countDownTimer != null){
						countDownTimer.cancel();
					}
					
					if(closeListener != null){
						closeListener.onClose();
					}
					dialog.dismiss();
				}
			});
        	
        	// The countdown starts inside create(), before show(). The close button, or the layout
        	// leaving its window, cancels it.
        	layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					// Nulling the field after cancel makes a later close click skip the cancel
					// call.
					if(countDownTimer != null){
						countDownTimer.cancel();
						countDownTimer = null;
					}
				}
			});
        	// Ticks every 1000 ms over COUNT_TIMER. Each tick converts the remaining milliseconds
        	// with getTime and writes both fields.
        	countDownTimer = new CountDownTimer(COUNT_TIMER, 1000) {  
                
                public void onTick(long millisUntilFinished) {
                	TimeEntity timeEntity = getTime(millisUntilFinished);
                	// Pads single digits with a leading zero. For example, minute 1 and second 5
                	// show as "01" and "05"; 10 minutes shows as "10".
                	String minute = (((timeEntity.minute < 10) ? "0" : "") + timeEntity.minute);
                	String second = (((timeEntity.second < 10) ? "0" : "") + timeEntity.second);
                	
                	minuteTv.setText(minute);
            		secondTv.setText(second);
                } 
                
                public void onFinish() {
                	// Nulled first so that the close handler triggered by performClick skips
                	// cancel. That handler then notifies the listener and dismisses the dialog,
                	// exactly as a user click would.
                	countDownTimer = null;
                	closeBtn.performClick();
                }  
             };
             countDownTimer.start();
            dialog.setContentView(layout);  
            return dialog;  
        }
    }
}
