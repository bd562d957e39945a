/*
 * An image view that caps its size through dimension resources and, in middle mode, resizes its
 * own layout params to match the picture's width and height. The size comes either from the bitmap
 * passed to setImageBitmap or from a "width,height" string given to setImageMode, which applies it
 * at once. fixImageModeMiddle casts the params to RelativeLayout.LayoutParams, so the view must
 * already sit in a RelativeLayout with params set before any sizing happens.
 */
package com.velvotro.landing.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvotro.landing.R;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

public class ClassCircleImageView extends AppCompatImageView {
    /**
     * 宽高 设置一定的尺寸
     */
    public int minImageWidthOrHeight;
    public int maxImageWidthOrHeight;

    public static final int IMAGE_MODE_NORMAL = 0;
    public static final int IMAGE_MODE_MIDDLE = 1;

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
        // Both limits are read as pixel dimensions and truncated to int; the max also caps the
        // view through setMaxWidth and setMaxHeight.
        maxImageWidthOrHeight = (int) context.getResources().getDimension(R.dimen.maxImageWidthOrHeight);
        minImageWidthOrHeight = (int) context.getResources().getDimension(R.dimen.classShareImages);
        this.setMaxWidth(maxImageWidthOrHeight);
        this.setMaxHeight(maxImageWidthOrHeight);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            return;
        }
        //获取原图宽度
        float widthOri = bm.getWidth();
        //获取原图高度
        float heightOri = bm.getHeight();
        // Only middle mode resizes the view; normal mode keeps the existing layout params and
        // relies on the max width and height set in init.
        if (IMAGE_MODE_MIDDLE == imageMode) {
            fixImageModeMiddle(widthOri, heightOri);
        }

        super.setImageBitmap(bm);
    }

    /**
     * 居中显示的图片
     *
     * @param widthOri  宽度
     * @param heightOri 高度
     */
    private void fixImageModeMiddle(float widthOri, float heightOri) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // There are three cases. If both sides are within min, the image is scaled up until its
        // longer side equals min. If both are within max, each side is converted with
        // DisplayUtils.getRealPx. Otherwise the longer side is set to max and the aspect ratio is
        // capped at 3. Example: with min 200, a 100x50 image has ratio 2 and becomes 200x100.
        if (widthOri <= minImageWidthOrHeight && heightOri <= minImageWidthOrHeight) {
            //宽高都小于等于指定的最小值
            float ratio = widthOri / heightOri;
            // A square image takes the else branch, so both sides become min.
            if (widthOri > heightOri) {
                //横图
                params.width = minImageWidthOrHeight;
                params.height = (int) (params.width / ratio);
            } else {
                //竖图
                params.height = minImageWidthOrHeight;
                params.width = (int) (params.height * ratio);
            }
            this.setLayoutParams(params);
        } else if (widthOri <= maxImageWidthOrHeight && heightOri <= maxImageWidthOrHeight) {
            //宽高都小于等于指定的最大值
            params.width = (int) DisplayUtils.getRealPx(widthOri);
            params.height = (int) DisplayUtils.getRealPx(heightOri);
            this.setLayoutParams(params);
        } else {
            //超过最大值,宽高比超过3倍的图片显示做处理,超过部分不显示
            if (widthOri > heightOri) {
                //横图
                float ratio = widthOri / heightOri;
                // Example with max 600: a 2000x400 image has ratio 5, which is over 3, so it
                // becomes 600x200. A 1200x800 image has ratio 1.5 and becomes 600x400.
                if (ratio > 3) {
                    params.width = maxImageWidthOrHeight;
                    params.height = params.width / 3;
                    this.setLayoutParams(params);
                } else {
                    params.width = maxImageWidthOrHeight;
                    params.height = (int) (params.width / ratio);
                    this.setLayoutParams(params);
                }
            } else {
                //竖图
                float ratio = heightOri / widthOri;
                if (ratio > 3) {
                    params.width = maxImageWidthOrHeight / 3;
                    params.height = maxImageWidthOrHeight;
                    this.setLayoutParams(params);
                } else {
                    // Here ratio is height over width, so dividing max by it keeps the
                    // proportions. Example with max 600: an 800x1200 image becomes 400x600.
                    params.width = (int) (maxImageWidthOrHeight / ratio);
                    params.height = maxImageWidthOrHeight;
                    this.setLayoutParams(params);
                }
            }
        }
    }

    public int getImageMode() {
        return imageMode;
    }

    /**
     * picTips is read as "width,height", and the parsed values size the view immediately whatever
     * mode is passed. Values after the second comma are ignored. If parsing fails, the error is
     * logged and the params stay as they were.
     */
    public void setImageMode(int imageMode, String picTips) {
        this.imageMode = imageMode;

        if (!Validators.isEmpty(picTips)) {
            String[] pt = picTips.split(",");
            try {
                fixImageModeMiddle(Integer.parseInt(pt[0]), Integer.parseInt(pt[1]));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                LogUtils.error("ClassCircleImageView", "picTips error :" + picTips);
            }
        }
    }
}
