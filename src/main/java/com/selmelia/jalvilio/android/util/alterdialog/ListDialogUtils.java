/*
 * Shows a dialog with a selectable list of user accounts, a title and OK and cancel buttons. show
 * configures a Builder, shows the dialog and then sets the window width. create inflates one row
 * per SelectUserDto, marks the first row as the current account and reports row clicks with the
 * user id and whether that row is the first. Button listeners receive the root layout, the dialog
 * and the standard button constant. The dialog dismisses itself only when cancel is pressed and no
 * cancel listener is set.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.List;

/**
 *
 * @ClassName: ListDialogUtils 
 * @Description: 弹出列表式的选择框
 *  
 */  
public class ListDialogUtils {  
	
    /** 
     * 创建List式的dialog,可以实现自定义button的内容和button的动作 
     */  
    public static void show(Activity context, String mainTitle,  
    		List<SelectUserDto> userDtos,  
            String positiveButtonText,  
            final OkOnclickListner okOnclickListner, String negativeButtonText, final CancelOnclickListner cancelOnclickListner, final ItemOnclickListner itemOnclickListner) {  
    	// Returns without building or showing anything when the activity is missing or finishing.
    	if(context == null || context.isFinishing()){
    		return ;
    	}
        Builder builder = new Builder(context);  
        builder.setMainTitle(mainTitle);
        builder.setUserDtos(userDtos);
        builder.setPositiveButtonText(positiveButtonText);
        builder.setNegativeButtonText(negativeButtonText);
        builder.setItemOnclickListner(itemOnclickListner);  
        builder.setPositiveButtonClickListener(okOnclickListner);  
        builder.setNegativeButtonClickListener(cancelOnclickListner);
        
        Dialog dialog = builder.create();  
        // Here the width is changed after show, and it is converted with the context-taking
        // getRealPx overload.
        dialog.show();  
        WindowManager.LayoutParams layoutParams_1 = dialog.getWindow().getAttributes();
		layoutParams_1.width = DisplayUtils.getRealPx(context, 640);
		dialog.getWindow().setAttributes(layoutParams_1);
    }  
    
    public interface ItemOnclickListner {  
		/**
		 * currentIsSelected is true only for the first row of the list.
		 */
		void onClick(String userId, boolean currentIsSelected);
	}  
	
    public interface OkOnclickListner {  
		void onClick(View v, DialogInterface dialog, int which);  
	}  
	
    public interface CancelOnclickListner {  
		void onClick(View v, DialogInterface dialog, int which);  
	}  
    
    /** 
     * 带listener创建方式的构造器 
     */  
    public static class Builder {  
        /** 
         * main title 
         */  
        private String mainTitle = null;
        
        /**
         * Must be non-null: create reads its size before building rows.
         */
        private List<SelectUserDto> userDtos;
        
        /** 
         * positive button text 
         */  
        private String positiveButtonText = null;  
        
        /** 
         * negative button text 
         */  
        private String negativeButtonText = null;  
        
        /** positive or negative的点击动作 */  
        private OkOnclickListner positiveButtonClickListener;  
        /**
         * Optional. When null, the cancel button simply dismisses the dialog.
         */
        private CancelOnclickListner negativeButtonClickListener;
        
        /**
         * Called without a null check whenever a row is clicked, so it must be set when the list
         * has rows.
         */
        private ItemOnclickListner itemOnclickListner;  
        
        private Context context;  
        
        public Builder(Context context) {  
            this.context = context;  
        }  
        
        /** 
         * positive or negative的点击动作 
         * @param positiveButtonClickListener 
         */  
        public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener) {  
            this.positiveButtonClickListener = positiveButtonClickListener;  
        }  
        
        /** 
         * positive or negative的点击动作 
         * @param negativeButtonClickListener 
         */  
        public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {  
            this.negativeButtonClickListener = negativeButtonClickListener;  
        }
        /** 
         * 设置main title内容 
         * @param mainTitle 
         */  
        public void setMainTitle(String mainTitle) {  
            this.mainTitle = mainTitle;
        }  
        
        /** 
         * 设置userDtos
         */  
        public void setUserDtos(List<SelectUserDto> userDtos) {  
            this.userDtos = userDtos;
        }  
        
        public void setItemOnclickListner(ItemOnclickListner itemOnclickListner) {  
            this.itemOnclickListner = itemOnclickListner;
        }  
        
        /** 
         * 设置positive按钮文字 
         * @param positiveButtonText 
         */  
        public void setPositiveButtonText(String positiveButtonText) {  
            this.positiveButtonText = positiveButtonText;  
        }  
        
        /** 
         * 设置negative按钮文字 
         * @param negativeButtonText 
         */  
        public void setNegativeButtonText(String negativeButtonText) {  
            this.negativeButtonText = negativeButtonText;  
        }  
        
        /** 
         * 创建dialog 
         */  
        public Dialog create() {  
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            
            // 载入xml
            final View layout = inflater.inflate(R.layout.list_dialog, null);  
            
            // main title
            TextView dialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
            // An empty or null title hides the title view instead of showing blank text.
            if (!Validators.isEmpty(mainTitle)) {
            	dialogTitle.setText(mainTitle);  
            } else {  
            	dialogTitle.setVisibility(View.GONE);
            }
            
            // 导入用户头像
            ScrollView scrollView = (ScrollView)layout.findViewById(R.id.dialog_scroll_area);
            LinearLayout itemArea = (LinearLayout) layout.findViewById(R.id.dialog_item_area);
            // With more than three users the scroll area is capped at 3 × 53 dp and the rest
            // scroll. Example: five users show three rows at a time. With three or fewer, the
            // layout's own height applies.
            if (userDtos.size() > 3) {
            	scrollView.getLayoutParams().height = (int) DisplayUtils.getPxByDp((Activity)context, 53*3);
            }
            for (int i=0; i<userDtos.size(); i++) {
            	final SelectUserDto dto = userDtos.get(i);
            	// Each row is inflated separately and appended to itemArea in list order, so row
            	// index equals list index.
            	LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_dialog_item, null);
            	ImageView iconImageView = (ImageView) itemLayout.findViewById(R.id.dialog_item_icon);
            	TextView dialogName = (TextView) itemLayout.findViewById(R.id.dialog_item_name);
            	TextView hebinName = (TextView) itemLayout.findViewById(R.id.dialog_item_hebin);
            	dialogName.setText(dto.getRealName());
            	// An empty icon URL falls back to the bundled default avatar. Otherwise the small
            	// avatar size is loaded from the URL.
            	if (Validators.isEmpty(dto.getIconUrl())) {
            		iconImageView.setImageResource(R.drawable.avatar_default);
            	} else {
            		BitmapUtils.loadImg4Url(context, iconImageView, dto.getIconUrl(), ImageEnums.AVATAR_SMALL);
            	}
            	// 最后一个去掉分割线
            	if (i == userDtos.size() - 1) {
            		// With a single user, that row is both the last row, which loses its divider,
            		// and the first row, which gets the tip.
            		itemLayout.findViewById(R.id.dialog_item_line).setVisibility(View.GONE);
            	}
            	// 设置第一个的提示
            	if (i == 0) {
            		// The first row shows the tip and hides the secondary label. Every other row
            		// shows that label instead.
            		TextView dialogTip = (TextView) itemLayout.findViewById(R.id.dialog_item_tip);
            		dialogTip.setVisibility(View.VISIBLE);
            		hebinName.setVisibility(View.GONE);
            	} else {
            		hebinName.setVisibility(View.VISIBLE);
            	}
            	// 点击条目时回调，第一个为当前账号
            	final boolean current = i == 0;
            	// current and dto are captured per row, so each click reports that row's own user
            	// id and flag.
            	itemLayout.setOnClickListener(new View.OnClickListener(){
            		@Override
            		public void onClick(View v) {
            			itemOnclickListner.onClick(dto.getUserId(), current);
            		}
            	});
            	itemArea.addView(itemLayout);
            }

            Button okBtn = (Button) layout.findViewById(R.id.dialog_ok_btn);  
            // An empty text keeps whatever label the layout defines.
            if (!Validators.isEmpty(positiveButtonText)) {  
                okBtn.setText(positiveButtonText);  
            }  
           
            okBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// This listener must be set. OK never dismisses the dialog itself, and the
					// listener receives the root layout rather than the button.
					positiveButtonClickListener.onClick( layout, dialog, Dialog.BUTTON_POSITIVE);  
				}
            });
            
            // 取消按钮 
            Button cancelBtn = (Button) layout.findViewById(R.id.dialog_cancel_btn);  
            if (!Validators.isEmpty(negativeButtonText)) {  
            	cancelBtn.setText(negativeButtonText);  
            }  
            // 没有取消监听时直接关闭dialog
            if (negativeButtonClickListener == null) {
            	// Without a cancel listener, the button just closes the dialog.
            	cancelBtn.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss( );  
    				}
                });
        	} else {
        		cancelBtn.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					// With a listener set, nothing here dismisses the dialog, so the listener
    					// is responsible for closing it.
    					negativeButtonClickListener.onClick(layout, dialog,  
                                Dialog.BUTTON_NEGATIVE);
    				}
                });
        	}
            
            // 设置content
            dialog.setContentView(layout);  
             
            return dialog;  
        }  
    }  
}
