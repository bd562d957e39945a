/*
 * Builds and shows a general-purpose dialog from the common_dialog layout. Each static show or
 * showLeft call either fills defaults and forwards to a full version, or is itself a full version.
 * A full version checks the activity, copies every argument into a nested Builder, and calls
 * create() to get a Dialog. It then applies the cancel flags and an optional dismiss listener,
 * shows the dialog, and widens the window using DisplayUtils.getRealPx(activity, 600). A non-empty
 * neutral label switches the dialog from an ok/cancel pair to a single neutral button. No button
 * dismisses the dialog by itself: each callback gets the DialogInterface and has to dismiss it.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.DisplayUtils;

public class CommonDialogUtils extends AlertDialogUtils{
    
	/**
	 * Shortcut that makes the dialog cancelable, passes no dismiss listener, and uses
	 * R.color.color_9b9b9b for the title. A null activity passes 0 as the color, and the full show
	 * then returns without doing anything.
	 */
	public static void show(Activity activity, String title, View contentView, 
            String okBtnStr, CommonDialogUtils.OkOnclickListner okOnclickListner, 
            String cancelBtnStr, CommonDialogUtils.CancelOnclickListner cancelOnclickListner, String neutralBtnStr,NeutralOnclickListner neutralOnclickListner){
		show(activity, true, title, activity == null ? 0 : activity.getResources().getColor(R.color.color_9b9b9b), contentView, okBtnStr, okOnclickListner, cancelBtnStr, cancelOnclickListner, neutralBtnStr, neutralOnclickListner, null);
	}
	
	/**
	 * Same as the first shortcut, except the caller chooses isCancel. That flag controls both
	 * back-key cancel and cancel on an outside touch.
	 */
	public static void show(Activity activity,boolean isCancel, String title, View contentView, 
							String okBtnStr, CommonDialogUtils.OkOnclickListner okOnclickListner, 
							String cancelBtnStr, CommonDialogUtils.CancelOnclickListner cancelOnclickListner, 
							String neutralBtnStr,NeutralOnclickListner neutralOnclickListner){
		show(activity, isCancel, title, activity == null ? 0 : activity.getResources().getColor(R.color.color_9b9b9b), contentView, okBtnStr, okOnclickListner, cancelBtnStr, cancelOnclickListner, neutralBtnStr, neutralOnclickListner, null);
	}
	
	/**
	 * Cancelable variant that forwards Gravity.LEFT as the title gravity, with the same grey title
	 * color and no dismiss listener.
	 */
	public static void showLeft(Activity activity, String title, View contentView, 
            String okBtnStr, CommonDialogUtils.OkOnclickListner okOnclickListner, 
            String cancelBtnStr, CommonDialogUtils.CancelOnclickListner cancelOnclickListner, String neutralBtnStr,NeutralOnclickListner neutralOnclickListner){
		showLeft(activity, true, title, Gravity.LEFT, activity == null ? 0 : activity.getResources().getColor(R.color.color_9b9b9b), contentView, okBtnStr, okOnclickListner, cancelBtnStr, cancelOnclickListner, neutralBtnStr, neutralOnclickListner, null);
	}
	
	/** 标题居左的 */
	public static void showLeft( Activity activity,boolean isCancel,String title, int gravity, int titleColor,View contentView, 
            String okBtnStr, CommonDialogUtils.OkOnclickListner okOnclickListner, 
            String cancelBtnStr, CommonDialogUtils.CancelOnclickListner cancelOnclickListner, String neutralBtnStr,NeutralOnclickListner neutralOnclickListner, DialogInterface.OnDismissListener dismissListener){
		// Returns silently when there is no activity or it is finishing, so no dialog window is
		// attached to an activity that is going away. The caller gets no signal that nothing was
		// shown.
		if(activity == null || activity.isFinishing()){
			return;
		}
	
		Builder builder = new Builder(activity);
		builder.setTitle(title);
		// Builder.create applies the gravity only when it is non-zero. Gravity.LEFT is non-zero,
		// so it always overrides the gravity the layout declares.
		builder.setGravity(gravity);
		builder.setContentView(contentView);
		builder.setTitleColor(titleColor);
		builder.setOkBtnStr(okBtnStr);
		builder.setCancelBtnStr(cancelBtnStr);
		builder.setNeutralBtnStr(neutralBtnStr);
		builder.setPositiveButtonClickListener(okOnclickListner);
		builder.setNeutralOnclickListner(neutralOnclickListner);
		builder.setNegativeButtonClickListener(cancelOnclickListner);
		Dialog dialog = builder.create();
		// Both flags take the same value, so a dialog is either dismissible by back key and
		// outside touch, or by neither.
		dialog.setCanceledOnTouchOutside(isCancel);
		dialog.setCancelable(isCancel);
		
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}

		// The width override comes after show() and is written to the shown window's attributes.
		// The height is left as the window already has it.
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = DisplayUtils.getRealPx(activity, 600);
		dialog.getWindow().setAttributes(layoutParams);
	}
	
    /**
     * Full centered variant. It never calls setGravity, so Builder.gravity stays 0 and the title
     * keeps the gravity from the layout. Apart from that, the steps match showLeft: guard, build,
     * cancel flags, optional dismiss listener, show, then width.
     */
    public static void show(Activity activity,boolean isCancel, String title, int titleColor, View contentView, 
            String okBtnStr, CommonDialogUtils.OkOnclickListner okOnclickListner, 
            String cancelBtnStr, CommonDialogUtils.CancelOnclickListner cancelOnclickListner, String neutralBtnStr,NeutralOnclickListner neutralOnclickListner, DialogInterface.OnDismissListener dismissListener){
		
		if(activity == null || activity.isFinishing()){
			return;
		}
        
        Builder builder = new Builder(activity);
        builder.setTitle(title);
        builder.setContentView(contentView);
        builder.setTitleColor(titleColor);
        builder.setOkBtnStr(okBtnStr);
        builder.setCancelBtnStr(cancelBtnStr);
        builder.setNeutralBtnStr(neutralBtnStr);
        builder.setPositiveButtonClickListener(okOnclickListner);
        builder.setNeutralOnclickListner(neutralOnclickListner);
        builder.setNegativeButtonClickListener(cancelOnclickListner);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCancel);
        dialog.setCancelable(isCancel);

		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}

		dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DisplayUtils.getRealPx(activity, 600);
        dialog.getWindow().setAttributes(layoutParams);
    }
	
    /**
     * Mutable holder whose setters return void, so calls cannot be chained. create() fixes the
     * title, color, labels and content view when it runs. The button handlers instead read the
     * listener fields on each click, so a listener set after create() still takes effect.
     */
    public static class Builder{
    	 private Context context;  
         private View contentView;  
         private OkOnclickListner positiveButtonClickListener;  
         private CancelOnclickListner negativeButtonClickListener;
         private NeutralOnclickListner neutralOnclickListner;
         private String title; 
         private String okBtnStr; 
         private String cancelBtnStr; 
         private String neutralBtnStr;
         /**
          * Defaults to 0 when never set. create() always calls setTextColor with it, and color int
          * 0 is fully transparent, so callers must set it; the static methods always do.
          */
         private int titleColor;
         /**
          * 0 means keep the layout's own title gravity; any non-zero Gravity value overrides it.
          */
         private int gravity;
         public Builder(Context context) {  
             this.context = context;  
         }
         
         
         public void setTitleColor(int titleColor) {
        	 this.titleColor = titleColor;
         }
         
         public OkOnclickListner getPositiveButtonClickListener() {
             return positiveButtonClickListener;
         }
         
         public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener) {
             this.positiveButtonClickListener = positiveButtonClickListener;  
         }
         
         public CancelOnclickListner getNegativeButtonClickListener() {
             return negativeButtonClickListener;
         }
         
         public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {
             this.negativeButtonClickListener = negativeButtonClickListener;  
         }
         
         public NeutralOnclickListner getNeutralOnclickListner() {
        	 return neutralOnclickListner;
         }
         public void setNeutralOnclickListner(NeutralOnclickListner neutralOnclickListner) {
        	 this.neutralOnclickListner = neutralOnclickListner;
         }
         
         public void setTitle(String title){  
             this.title = title;  
         }
         
         public void setGravity(int gravity){  
        	 this.gravity = gravity;  
         }
         
         public void setContentView(View contentView){  
             this.contentView = contentView;  
         }

         public void setCancelBtnStr(String cancelBtnStr){  
             this.cancelBtnStr = cancelBtnStr;  
         }
         
         public void setNeutralBtnStr(String neutrlBtnStr){  
        	 this.neutralBtnStr = neutrlBtnStr;  
         }
         
         public void setOkBtnStr(String okBtnStr){  
             this.okBtnStr = okBtnStr;  
         }
         
         /**
          * Inflates the layout and fills the title, optional content, and exactly one of the two
          * button modes. It then installs the layout as the dialog's content. The dialog is
          * returned unshown.
          */
         public Dialog create(){ 
             LayoutInflater inflater=(LayoutInflater) context  
                     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
             final Dialog dialog = new Dialog(context,R.style.Dialog);  
             final View layout =inflater.inflate(R.layout.common_dialog, null);
             //设置标题  
             TextView titleTxt = (TextView) layout.findViewById(R.id.title);
             titleTxt.setText(title);
             
             if(gravity != 0){
            	 titleTxt.setGravity(gravity);
             }
             titleTxt.setTextColor(titleColor);
             
            //内容
            LinearLayout contentParent = ((LinearLayout) layout.findViewById(R.id.contentView));
            
            // The content container is made visible only when a view is supplied; otherwise it
            // keeps the visibility the layout gives it. The supplied view must not already have a
            // parent, because addView throws IllegalStateException in that case.
            if(contentView != null){
            	contentParent.addView(contentView);
            	contentParent.setVisibility(View.VISIBLE);
            }
             
            LinearLayout two_buttons = (LinearLayout) layout.findViewById(R.id.two_buttons);
            Button okBtn = (Button)layout.findViewById(R.id.okBtn);
            Button cancelBtn = (Button)layout.findViewById(R.id.cancelBtn);
            
            Button neutralBtn = (Button)layout.findViewById(R.id.neutralBtn);
            
            // Neutral mode wins whenever the neutral label is non-empty according to
            // Validators.isEmpty. In that mode the ok/cancel row is hidden and its labels and
            // listeners are never attached, so ok and cancel arguments are ignored.
            if(!Validators.isEmpty(neutralBtnStr)){
            	neutralBtn.setVisibility(View.VISIBLE);
            	two_buttons.setVisibility(View.GONE);
            	neutralBtn.setText(neutralBtnStr);
            	neutralBtn.setOnClickListener(new View.OnClickListener() {
            		public void onClick(View v) {
            			if(neutralOnclickListner != null){
            				// Callbacks receive the inflated root layout, so they can look up
            				// views inside the dialog, along with the dialog itself and a
            				// Dialog.BUTTON_* constant naming the button.
            				neutralOnclickListner.onClick(layout,dialog, Dialog.BUTTON_NEUTRAL);  
            			}
            			
            		}
            	}); 
            }else{
            	two_buttons.setVisibility(View.VISIBLE);
            	neutralBtn.setVisibility(View.GONE);
            	okBtn.setText(okBtnStr);
            	cancelBtn.setText(cancelBtnStr);
                  //设置按钮
                  okBtn.setOnClickListener(new NoDoubleClickListener() {
                      @Override
                      public void onNoDoubleClick(View v) {
                    	  if(positiveButtonClickListener != null){
                    		  positiveButtonClickListener.onClick(layout,dialog, Dialog.BUTTON_POSITIVE);  
                    	  }
                      }
                  });  
                  cancelBtn.setOnClickListener(new View.OnClickListener() {  
                      public void onClick(View v) {  
                    	  if(negativeButtonClickListener != null){
                    		  negativeButtonClickListener.onClick(layout,dialog, Dialog.BUTTON_NEGATIVE);  
                    	  }
                      }  
                  }); 
            }
            
            
            // Must come after all the views are wired, since the fully configured layout becomes
            // the dialog's window content here.
            dialog.setContentView(layout);  
            return dialog;  
        }
    }
    
    /**
     * All three listener interfaces share one signature. Only the `which` argument
     * (BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL) tells them apart at runtime.
     */
    public interface OkOnclickListner{
        public void onClick(View view, DialogInterface dialog, int which);
    }
    
    
    public interface CancelOnclickListner{
        public void onClick(View view, DialogInterface dialog, int which);
    }
    
    public interface NeutralOnclickListner{
        public void onClick(View view, DialogInterface dialog, int which);
    }
    
}
