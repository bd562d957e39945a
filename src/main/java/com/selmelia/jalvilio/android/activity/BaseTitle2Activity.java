/*
 * Base activity that, after any of the three setContentView overloads, looks up the shared
 * title-bar views by id and configures them from the TitleBarWraper returned by initTitle.
 * Subclasses override initTitle to describe their bar; the default returns null, which leaves the
 * bar exactly as the layout defines it. Controls are only ever made visible here, never hidden, so
 * their starting visibility comes from the layout.
 */
package com.selmelia.jalvilio.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;

/**
 * 带头部title的Activity基类
 */
public class BaseTitle2Activity extends BaseActivity {
    /** 返回按钮 */
    protected ImageButton returnBtn;
    /** 快捷设置区域 */
    protected FrameLayout quickBtnArea;
    /** 快捷设置按钮 */
    protected ImageView quickBtn;
    /** 顶端标题 */
    protected TextView title;
    
    /** 右侧按钮 */
    protected TextView rightBtn;
    
    /** 右侧二级菜单选择按钮 */
    protected RelativeLayout moreSelectLayout;
    protected ImageView moreImage;
    
    protected RelativeLayout frameHead;
	
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBaseActivity();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initTitleBaseActivity();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleBaseActivity();
    }

    /**
     * Every id looked up here is expected in the layout; a missing view leaves its field null and
     * throws when that part of the bar is configured below.
     */
    protected void initTitleBaseActivity() {
        returnBtn = (ImageButton) findViewById(R.id.returnBtn);
        quickBtn = (ImageView) findViewById(R.id.quickBtn);
        quickBtnArea = (FrameLayout) findViewById(R.id.quickBtnArea);
        title = (TextView) findViewById(R.id.title);
        
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        moreSelectLayout = (RelativeLayout)findViewById(R.id.moreSelectLayout);
        moreImage=(ImageView)findViewById(R.id.moreImage);
        
        frameHead = (RelativeLayout)findViewById(R.id.frameHead);
        TitleBarWraper titleBar = initTitle();
        // A null wrapper or isShowTitleBar set to false skips all configuration.
        if(null != titleBar && titleBar.isShowTitleBar){
            if(titleBar.titleTxt != null){
                title.setText(titleBar.titleTxt);
            }
            
            // The back button is shown only when a listener is supplied.
            if(titleBar.returnBtnListener != null){
                returnBtn.setVisibility(View.VISIBLE);
                returnBtn.setOnClickListener(titleBar.returnBtnListener);
            }
            
            // Text and image are independent: a wrapper with both shows the text button and the
            // image area, and rightBtnListener is attached to each.
            if(titleBar.rightBtnTxt != null){
            	rightBtn.setVisibility(View.VISIBLE);
            	rightBtn.setText(titleBar.rightBtnTxt);
                if(titleBar.rightBtnListener != null){
                	rightBtn.setOnClickListener(titleBar.rightBtnListener);
                }
            }
            
            // Zero means no drawable was given, so the image area stays as laid out.
            if(titleBar.rightBtnImg != 0){
            	moreSelectLayout.setVisibility(View.VISIBLE);
            	moreImage.setBackgroundResource(titleBar.rightBtnImg);
                if(titleBar.rightBtnListener != null){
                	moreSelectLayout.setOnClickListener(titleBar.rightBtnListener);
                }
            }
        }
    }
    
    protected TitleBarWraper initTitle(){
        return null;
    }
    
    /**
     * An inner class, so instances are built from within an activity instance, typically inside an
     * initTitle override.
     */
    public class TitleBarWraper{
        public boolean isShowTitleBar = true;
        public String titleTxt = null;
        public View.OnClickListener returnBtnListener = null;
        public String rightBtnTxt = null;
        public int rightBtnImg = 0;
        public View.OnClickListener rightBtnListener = null;
        
        public TitleBarWraper(String titleTxt){
            this(titleTxt,null,null,null);
        }
        
        public TitleBarWraper(String titleTxt, View.OnClickListener returnBtnListener){
            this(titleTxt, returnBtnListener,null,null);
        }
        
        public TitleBarWraper(String titleTxt, View.OnClickListener returnBtnListener,String rightBtnTxt, View.OnClickListener rightBtnListener){
            this.titleTxt = titleTxt;
            this.returnBtnListener = returnBtnListener;
            this.rightBtnTxt = rightBtnTxt;
            this.rightBtnListener = rightBtnListener;
        }
        
        public TitleBarWraper(String titleTxt, String rightBtnTxt, View.OnClickListener rightBtnListener){
            this(titleTxt, null, rightBtnTxt,rightBtnListener);
        }
        
        /**
         * rightBtnTxt stays null here, so only the image area is shown, with rightBtnListener
         * attached to its layout.
         */
        public TitleBarWraper(String titleTxt, View.OnClickListener returnBtnListener,int rightBtnImg, View.OnClickListener rightBtnListener){
            this(titleTxt, returnBtnListener,null,rightBtnListener);
            this.rightBtnImg=rightBtnImg;
        }
    }
}
