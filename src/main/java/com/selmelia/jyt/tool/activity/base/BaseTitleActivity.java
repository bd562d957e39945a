/*
 * Configures the standard title bar after any setContentView overload, using the TitleBarWraper a
 * subclass returns from initTitle. Each setting is applied only when present: title text,
 * return-button listener, right-hand text or right-hand image resource. One listener is shared by
 * both right-hand controls. The bar's views are bound with ButterKnife, so every layout used here
 * must contain all eight ids, including frameHead, which BaseActivity also pads below the status
 * bar.
 */
package com.selmelia.jyt.tool.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.jyt.sdk.R;

/**
 * Screens with the standard title bar. Subclasses override initTitle; a null result leaves the
 * bar as the layout defines it, and isShowTitleBar false hides it.
 */
public class BaseTitleActivity extends BaseActivity {
    
    @BindView(R.id.returnBtn)
    protected ImageButton returnBtn;
    
    @BindView(R.id.quickBtnArea)
    protected FrameLayout quickBtnArea;
    
    @BindView(R.id.quickBtn)
    protected ImageView quickBtn;
    
    @BindView(R.id.title)
    protected TextView title;
    
    @BindView(R.id.rightBtn)
    protected TextView rightBtn;

    @BindView(R.id.moreSelectLayout)
    protected RelativeLayout moreSelectLayout;

    @BindView(R.id.moreImage)
    protected ImageView moreImage;
    
    @BindView(R.id.frameHead)
    protected RelativeLayout frameHead;
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super has called ButterKnife.bind, so the title bar fields are already set.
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
     * 初始化控件
     */
    protected void initTitleBaseActivity() {
        TitleBarWraper wraper = initTitle();
        
        if (wraper == null) {
            return;
        }
        if (!wraper.isShowTitleBar) {
            // Hiding returns early, so no other wrapper setting is applied.
            frameHead.setVisibility(View.GONE);
            return;
        }
        
        if (wraper.titleTxt != null) {
            title.setText(wraper.titleTxt);
        }
        
        if (wraper.returnBtnListener != null) {
            // Controls are only made visible here, never hidden, so an absent setting keeps the
            // layout's own visibility.
            returnBtn.setVisibility(View.VISIBLE);
            returnBtn.setOnClickListener(wraper.returnBtnListener);
        }
        
        if (wraper.rightBtnTxt != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(wraper.rightBtnTxt);
            if (wraper.rightBtnListener != null) {
                rightBtn.setOnClickListener(wraper.rightBtnListener);
            }
        }

        // An image id of 0 means no image. A nonzero id shows moreSelectLayout and, when
        // rightBtnListener is set, gives it the same listener as the text button.
        if (wraper.rightBtnImg != 0) {
            moreSelectLayout.setVisibility(View.VISIBLE);
            moreImage.setBackgroundResource(wraper.rightBtnImg);
            if (wraper.rightBtnListener != null) {
                moreSelectLayout.setOnClickListener(wraper.rightBtnListener);
            }
        }
    }
    
    /**
     * The default returns null, which leaves the title bar exactly as the layout defines it.
     */
    protected TitleBarWraper initTitle() {
        return null;
    }
    
    /**
     * An inner non-static class, so it is created from within the activity. A new wrapper always
     * has isShowTitleBar true, and callers set the field to false to hide the bar.
     */
    public class TitleBarWraper {
        
        public boolean isShowTitleBar;
        
        public String titleTxt;
        
        public View.OnClickListener returnBtnListener;
        
        public String rightBtnTxt;
        
        public int rightBtnImg;

        public View.OnClickListener rightBtnListener;
        
        public TitleBarWraper(String titleTxt, View.OnClickListener returnBtnListener, String rightBtnTxt,
                              View.OnClickListener rightBtnListener) {
            isShowTitleBar = true;
            this.titleTxt = null;
            this.returnBtnListener = null;
            this.rightBtnTxt = null;
            this.rightBtnImg = 0;
            this.rightBtnListener = null;
            this.titleTxt = titleTxt;
            this.returnBtnListener = returnBtnListener;
            this.rightBtnTxt = rightBtnTxt;
            this.rightBtnListener = rightBtnListener;
        }
        
        public TitleBarWraper(String title) {
            this(title, null, null, null);
        }
        
        public TitleBarWraper(String title, View.OnClickListener returnBtnListener) {
            this(title, returnBtnListener, null, null);
        }
        
        public TitleBarWraper(String title, String rightBtnTxt, View.OnClickListener rightBtnListener) {
            this(title, null, rightBtnTxt, rightBtnListener);
        }

        /**
         * Delegates with no right-hand text, then stores imgId, so this form shows the image
         * control instead of the text button.
         */
        public TitleBarWraper(String title, View.OnClickListener returnBtnListener, int imgId, View.OnClickListener rightBtnListener) {
            this(title, returnBtnListener, null, rightBtnListener);
            this.rightBtnImg = imgId;
        }
    }
}
