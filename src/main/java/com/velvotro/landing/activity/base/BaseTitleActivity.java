/*
 * Adds a shared title bar to activities whose layouts contain the header views. Each
 * setContentView variant first inflates the content, then calls initTitleBaseActivity, which looks
 * up the header views by id and applies the TitleBarWraper returned by the subclass's initTitle
 * override. A null result leaves the header exactly as the layout defines it. A wrapper with
 * isShowTitleBar false hides the whole header. Otherwise only the options that were set change the
 * views.
 */
package com.velvotro.landing.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;

public class BaseTitleActivity extends BaseActivity {
    protected RelativeLayout frameHead;
    protected ImageButton returnBtn;
    protected ImageView quickBtn;
    protected FrameLayout quickBtnArea;
    protected TextView title;
    protected TextView rightBtn;
    protected RelativeLayout moreSelectLayout;
    protected ImageView moreImage;

    /**
     * Inner (non-static) class, so it is created from inside the activity, usually in initTitle. A
     * null string, a null listener or a zero image means that part of the bar is left as the
     * layout has it.
     */
    public class TitleBarWraper {
        // 是否显示标题栏
        public boolean isShowTitleBar = true;
        /**
         * 标题
         */
        public String titleTxt = null;

        /**
         * 返回键监听
         */
        public View.OnClickListener returnBtnListener = null;
        /**
         * 右边出现文字
         */
        public String rightBtnTxt = null;
        /**
         * 右边出现图片
         */
        public int rightBtnImg = 0;
        /**
         * 右边点击监听
         */
        public View.OnClickListener rightBtnListener = null;

        public TitleBarWraper(String titleTxt, View.OnClickListener returnBtnListener, String rightBtnTxt, View.OnClickListener rightBtnListener) {
            this.titleTxt = titleTxt;
            this.returnBtnListener = returnBtnListener;
            this.rightBtnTxt = rightBtnTxt;
            this.rightBtnListener = rightBtnListener;
        }

        public TitleBarWraper(String titleTxt) {
            this(titleTxt, null, null, null);
        }

        public TitleBarWraper(String titleTxt, View.OnClickListener returnBtnListener) {
            this(titleTxt, returnBtnListener, null, null);
        }

        public TitleBarWraper(String titleTxt, String rightBtnTxt, View.OnClickListener rightBtnListener) {
            this(titleTxt, null, rightBtnTxt, rightBtnListener);
        }

        /**
         * Passes null text so only the image area is shown for the right side; rightBtnListener is
         * then attached to moreSelectLayout instead of rightBtn.
         */
        public TitleBarWraper(String titleTxt, View.OnClickListener returnBtnListener, int rightBtnImg, View.OnClickListener rightBtnListener) {
            this(titleTxt, returnBtnListener, null, rightBtnListener);
            this.rightBtnImg = rightBtnImg;
        }
    }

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
     * Views must be looked up after the content is set, because findViewById only searches the
     * inflated layout. The layout must contain each view that the wrapper actually configures,
     * since those views are used without a null check.
     */
    protected void initTitleBaseActivity() {
        returnBtn = (ImageButton) findViewById(R.id.returnBtn);
        quickBtn = (ImageView) findViewById(R.id.quickBtn);
        quickBtnArea = (FrameLayout) findViewById(R.id.quickBtnArea);
        title = (TextView) findViewById(R.id.title);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        moreSelectLayout = (RelativeLayout) findViewById(R.id.moreSelectLayout);
        moreImage = (ImageView) findViewById(R.id.moreImage);
        frameHead = (RelativeLayout) findViewById(R.id.frameHead);
        TitleBarWraper titleWraper = initTitle();
        if (titleWraper != null && titleWraper.isShowTitleBar) {
            if (titleWraper.titleTxt != null) {
                title.setText(titleWraper.titleTxt);
            }

            // The return button is made visible only when a listener is given, so the layout's
            // default visibility decides whether it shows otherwise.
            if (titleWraper.returnBtnListener != null) {
                returnBtn.setVisibility(View.VISIBLE);
                returnBtn.setOnClickListener(titleWraper.returnBtnListener);
            }

            if (titleWraper.rightBtnTxt != null) {
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(titleWraper.rightBtnTxt);
                // The same rightBtnListener serves both the text button and the image area below,
                // whichever of them is shown.
                if(titleWraper.rightBtnListener != null) {
                    rightBtn.setOnClickListener(titleWraper.rightBtnListener);
                }
            }

            // Zero is the default of rightBtnImg and means no image. Any other value is used as a
            // drawable resource for moreImage's background.
            if (titleWraper.rightBtnImg != 0) {
                moreSelectLayout.setVisibility(View.VISIBLE);
                moreImage.setBackgroundResource(titleWraper.rightBtnImg);
                if(titleWraper.rightBtnListener != null) {
                    moreSelectLayout.setOnClickListener(titleWraper.rightBtnListener);
                }
            }
        } else if (titleWraper != null) {
            // Reached only when a wrapper exists with isShowTitleBar false. GONE also removes the
            // header's space from the layout.
            frameHead.setVisibility(View.GONE);
        }
    }

    /**
     * 子类重写以配置标题栏，返回null时不设置标题栏
     */
    protected TitleBarWraper initTitle() {
        // Default returns null, so activities that don't override this keep their layout's header
        // untouched.
        return null;
    }
}
