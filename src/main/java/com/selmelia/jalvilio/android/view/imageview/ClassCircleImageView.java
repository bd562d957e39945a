/*
 * Image view for the class circle feed that caps its size at a dimension resource and, in middle
 * mode, resizes its own layout params to fit the image's width and height. The size can come from
 * the bitmap when setImageBitmap is called, or earlier from a "width,height" hint passed to
 * setImageMode. Both paths go through fixImageModeMiddle, which casts the layout params to
 * RelativeLayout.LayoutParams, so the view must already have RelativeLayout params before either
 * path runs.
 */
package com.selmelia.jalvilio.android.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

/**
 * 班级小家圈专用CircleImageView
 * 
 */
public class ClassCircleImageView extends ImageView {
    /** 班级小家圈最大尺寸 **/
    public int maxImageWidthOrHeight;
    /** 班级小家圈最小尺寸 **/
    public int minImageWidthOrHeight;

    /**
     * Mode values for setImageMode; in setImageBitmap only MIDDLE changes the layout params.
     */
    public static final int IMAGE_MODE_NORMAL = 0;
    public static final int IMAGE_MODE_MIDDLE = 1;

    /** 图片显示的模式, 0 为正常模式 1 为按图片尺寸调整显示大小的模式 **/
    private int imageMode = IMAGE_MODE_NORMAL;

    public ClassCircleImageView(Context context) {
        super(context);
        init(context);
    }

    public ClassCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClassCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Both bounds are read from dimension resources and truncated to whole pixels; the minimum
        // takes its value from the classShareImages dimension.
        maxImageWidthOrHeight = (int) context.getResources().getDimension(R.dimen.maxImageWidthOrHeight);
        minImageWidthOrHeight = (int) context.getResources().getDimension(R.dimen.classShareImages);
        
        // Max width and height are set in every mode, not only in middle mode.
        this.setMaxHeight(maxImageWidthOrHeight);
        this.setMaxWidth(maxImageWidthOrHeight);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is dropped without calling super, so the image shown before stays in
        // place.
        if (null == bm) {
            return;
        }

        float x = bm.getWidth();
        float y = bm.getHeight();
         
        // The bitmap's pixel width and height are the source size; in normal mode the layout
        // params are not touched.
        if (IMAGE_MODE_MIDDLE == imageMode) {
            fixImageModeMiddle(x, y);
        }

        super.setImageBitmap(bm);
    }

    /**
     * 调整居于中值的图片的显示尺寸
     * 
     * @param x
     * @param y
     */
    private void fixImageModeMiddle(float x, float y) {
        // The cast fails unless the params are RelativeLayout params, which means the parent must
        // be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // 图片尺寸过小, 尺寸拉伸到最小尺寸
        if (x <= minImageWidthOrHeight && y <= minImageWidthOrHeight) {
            // 按长的一边拉伸图片
            float b = x / y;
            // Example with min 100: a 50x25 image gives b 2, width 100 and height 50; a square
            // image falls to the else branch and becomes min by min.
            if (x > y) {
                layoutParams.width = minImageWidthOrHeight;
                layoutParams.height = (int) (layoutParams.width / b);
            } else {
                layoutParams.height = minImageWidthOrHeight;
                layoutParams.width = (int) (layoutParams.height * b);
            }
            this.setLayoutParams(layoutParams);
        }
        // 中等尺寸的图片, 按原图片显示
        else if (x <= maxImageWidthOrHeight && y <= maxImageWidthOrHeight) {
            // Between the two bounds the image keeps its own size, converted through
            // DisplayUtils.getRealPx.
            layoutParams.width = (int) DisplayUtils.getRealPx(x);
            layoutParams.height = (int) DisplayUtils.getRealPx(y);
            this.setLayoutParams(layoutParams);
        }
        //超过允许范围的特殊图片处理
        else {
            // Larger images get their longer side set to max and the other side scaled by the
            // ratio, with the ratio capped at 3.
            if (x > y) {
            	float t = x/y;
            	
            	//最宽的长宽比为3
            	if(t > 3){
            		layoutParams.width = maxImageWidthOrHeight;
            		layoutParams.height = maxImageWidthOrHeight/3;
            		this.setLayoutParams(layoutParams);
            	}else{
            		layoutParams.width = maxImageWidthOrHeight;
                    layoutParams.height = (int) (maxImageWidthOrHeight / t);
                    this.setLayoutParams(layoutParams);
            	}
            } else {
            	float t = y/x;
            	
            	//最长的长宽比为3
            	if(t > 3){
            		layoutParams.width = maxImageWidthOrHeight/3;
            		layoutParams.height = maxImageWidthOrHeight;
            		this.setLayoutParams(layoutParams);
            	}else{
                    layoutParams.width = (int) (maxImageWidthOrHeight / t);
                    layoutParams.height = maxImageWidthOrHeight;
                    this.setLayoutParams(layoutParams);
            	}
            }
        }
    }

    public int getImageMode() {
        return imageMode;
    }

    /**
     * 设置图片显示的模式
     * 
     * @param imageMode
     * @param picTips
     */
    public void setImageMode(int imageMode, String picTips) {
        this.imageMode = imageMode;
        // picTips is read as "width,height" and applied at once, whatever the mode is. This lets
        // the size be set before the bitmap is loaded. A hint without two numbers is logged and
        // ignored.
        if (!Validators.isEmpty(picTips)) {
            // Parts after the second are ignored, so "3,4,5" sizes the view as 3x4.
            String[] arrayStr = picTips.split(",");
            if (arrayStr.length < 2) {
                LogUtils.error("ClassCircleImageView" , "picTips error :" + picTips);
                return;
            }
            try {
                // The hint values go through the same size rules as a bitmap's pixel size.
                fixImageModeMiddle(Integer.parseInt(arrayStr[0]), Integer.parseInt(arrayStr[1]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtils.error("ClassCircleImageView" , "picTips error :" + picTips);
            }
        }
    }
}
