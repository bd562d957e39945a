/*
 * Shows a guide dialog from the group_guide_dialog layout with one ok button and the
 * anim_group_guide window animation. show() checks the activity, has the Builder inflate and wire
 * the button, and then shows the dialog. The button does not dismiss the dialog; the
 * OkOnclickListner receives it for that purpose.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.jalvilio.android.R;

public class GroupGuideDialogUtils extends AlertDialogUtils {

	public static void show(Activity activity, boolean isCancel, GroupGuideDialogUtils.OkOnclickListner okOnclickListner) {
		if(activity == null || activity.isFinishing()){
			return;
		}
	
		Builder builder = new Builder(activity);
		builder.setOkBtnClickListener(okOnclickListner);
		
		Dialog dialog = builder.create();
		// isCancel only controls outside-touch cancel. setCancelable is never called, so the back
		// key can still cancel with Dialog's default.
		dialog.setCanceledOnTouchOutside(isCancel);

		// The animation style is set on the window before show(), so it also applies to the entry
		// animation.
		dialog.getWindow().setWindowAnimations(R.style.anim_group_guide);
		dialog.show();


	}
	
    public static class Builder{
    	private Context context;  
    	private OkOnclickListner okBtnClickListener;
    	
    	public Builder(Context context){
    		this.context = context;
    	}
    	
    	public void setOkBtnClickListener(OkOnclickListner okBtnClickListener) {  
    		this.okBtnClickListener = okBtnClickListener;  
        }
    	
    	/**
    	 * 创建，包括初始化UI界面
    	 */
    	public Dialog create(){
    		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    		final Dialog dialog = new Dialog(context,R.style.Dialog);  
    		
    		final View layout =inflater.inflate(R.layout.group_guide_dialog, null);
    		
    		Button okBtn = (Button)layout.findViewById(R.id.okBtn);
    		okBtn.setOnClickListener(new View.OnClickListener() {  
                 public void onClick(View v) {  
                	 if(okBtnClickListener != null){
                		 // The ok button reports Dialog.BUTTON_NEUTRAL as `which`, not
                		 // BUTTON_POSITIVE. The listener also gets the root layout and the dialog.
                		 okBtnClickListener.onClick(layout,dialog, Dialog.BUTTON_NEUTRAL);  
                	 }
                 }  
             }); 
    		
    		dialog.setContentView(layout);
    		
    		return dialog;  
    	}
    	
    }
    
    public interface OkOnclickListner{
        public void onClick(View view, DialogInterface dialog, int which);
    }
}
