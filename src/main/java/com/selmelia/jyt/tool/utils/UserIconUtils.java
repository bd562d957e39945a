/*
 * Puts a user avatar into an ImageView. setUserIconImage picks its source in order: a non-empty
 * image URL loaded through GlideLoader, else a text icon drawn by NameIconBG for NAME_TYPE, else a
 * local drawable for DEFAULT_TYPE. It chooses circular or rounded-corner loading by comparing the
 * view width with twice the radius, and the circle and rectangle shortcuts only choose the default
 * resource. Each entry point and helper first runs check, so nothing is drawn for a null context,
 * a null view or a finishing Activity.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.view.NameIconBG;

/**
 * 用户Icon相关工具类
 */
public class UserIconUtils {

    private static final String TAG = UserIconUtils.class.getSimpleName();

    public static final int DEFAULT_TYPE = 0;// 默认图片
    public static final int NAME_TYPE = 1;// 名字

    /**
     * Returns false for a null context, an Activity that is finishing, or a null view; callers
     * then return without touching the view.
     */
    private static boolean check(Context mContext, ImageView imageView) {
        if (mContext == null) {
            return false;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return false;
        }
        if (imageView == null) {
            return false;
        }

        return true;
    }

    private static float getRealRadius(Context context, float radius, float viewWidth) {

        // Clamps the radius to half the view width as converted by DisplayUtils.getDpByPx, so
        // corners never ask for more than half the width.
        return Math.min(radius, DisplayUtils.getDpByPx(context, viewWidth / 2));
    }

    private static final String[] colors = new String[]{
            "#FFFFFF",
            "#5EC3FF", "#26d7a4",
            "#fbca61", "#f7b55e",
            "#b38979"
    };

    public static int getRandomColor(String s) {
        if (Validators.isEmpty(s)) {
            return Color.parseColor(colors[0]);
        }
        // Taking the remainder before abs keeps the index within 0..5, even for Integer.MIN_VALUE.
        // For example, a hash of -7 gives -7 % 6 = -1, then abs gives 1, which selects "#5EC3FF".
        // Non-empty strings can also land on index 0.
        int index = Math.abs(s.hashCode() % colors.length);
        return Color.parseColor(colors[index]);
    }

    /**
     * 设置圆形头像
     */
    public static void setCircleUserIconImage(Context context, ImageView imageView, float viewWidth, int type,
                                              String img, String name, float radius) {

        setUserIconImage(context, imageView, viewWidth, type, img, name, radius, R.mipmap.jyt_img_list_user_150_default);
    }

    public static void setRectangleUserIconImage(Context context, ImageView imageView, float viewWidth, int type,
                                                 String img, String name, float radius) {

        setUserIconImage(context, imageView, viewWidth, type, img, name, radius, R.mipmap.jyt_img_list_user_default);
    }

    public static void setUserIconImage(Context context, ImageView imageView, float viewWidth, int type,
                                        String img, String name, float radius, int resId) {

        // Uses the fixed name background from resources and turns random name colours off.
        setUserIconImage(context, imageView, viewWidth, type, img, name, radius, resId, false, context.getResources().getColor(R.color.jyt_user_icon_bg));
    }

    /**
     * 设置用户头像
     */
    public static void setUserIconImage(Context context, ImageView imageView, float viewWidth, int type,
                                        String img, String name, float radius, int resId, boolean useRandomNameBg, int nameBG) {

        if (!check(context, imageView)) {
            return;
        }

        LogUtils.debug(TAG, "imageView控件宽：" + viewWidth);

        // Doubling the converted radius gives a diameter to compare with the view width. For
        // example, a converted radius of 40 gives 80, and a width of 75 differs by 5, so the view
        // counts as a circle.
        float circleRadius = DisplayUtils.getPxByDp(context, radius) * 2;
        LogUtils.debug(TAG, "直径：" + circleRadius);

        // 与圆直径差值小于10，则认为是圆
        boolean isCircle = false;
        if (Math.abs(viewWidth - circleRadius) < 10) {
            isCircle = true;
        }

        LogUtils.debug(TAG, "是否圆形：" + isCircle);

        float realRadius = getRealRadius(context, radius, viewWidth);
        // A zero width skips the clamp and keeps the requested radius.
        if (viewWidth == 0) {
            realRadius = radius;
        }

        LogUtils.debug(TAG, "半径：" + realRadius);

        // A non-positive radius leaves the view unchanged.
        if (realRadius <= 0) {
            return;
        }

        // A non-empty URL wins over type; with an empty URL, a type other than NAME_TYPE or
        // DEFAULT_TYPE sets nothing.
        if (!Validators.isEmpty(img)) {// 直接加载网络头像
            showNetImage(context, imageView, img, resId, realRadius, isCircle);

        } else {
            if (type == NAME_TYPE) {// 从字符串截取文字设置头像
                showNameImage(context, imageView, name, realRadius, useRandomNameBg, nameBG);

            } else if (type == DEFAULT_TYPE) {// 默认图片
                showDefaultImage(context, imageView, resId, realRadius, isCircle);
            }

        }
    }

    /**
     * Group variant with no radius clamp or circle detection. The URL goes to GlideLoader.loadPic
     * as is, and the default image is loaded with radius 0 and not as a circle.
     */
    public static void setGroupUserIcon(Context context, ImageView imageView, float viewWidth, int type,
                                        String img, String name, int resId, int nameBG, boolean roundRect) {

        if (!check(context, imageView)) {
            return;
        }

        LogUtils.debug(TAG, "imageView控件宽：" + viewWidth);

        if (!Validators.isEmpty(img)) {// 直接加载网络头像
            GlideLoader.loadPic(context, img, resId, imageView);

        } else {
            if (type == NAME_TYPE) {// 从字符串截取文字设置头像
                // The view's drawing cache flag follows roundRect before the name icon is set.
                imageView.setDrawingCacheEnabled(roundRect);
                NameIconBG.setNameIcon(imageView, (int) DisplayUtils.getPxByDp(context, 0), name, nameBG, true, 1, 0.6);

            } else if (type == DEFAULT_TYPE) {// 默认图片
                showDefaultImage(context, imageView, resId, 0, false);
            }

        }
    }

    private static void showNetImage(Context context, ImageView imageView, String img, int resId, float radius,
                                     boolean isCircle) {

        if (!check(context, imageView)) {
            return;
        }

        if (Validators.isEmpty(img)) {
            imageView.setImageResource(resId);
            return;
        }

        if (isCircle) {
            GlideLoader.loadCirclePic(context, resId, img, imageView);
        } else {
            GlideLoader.loadRoundPic(context, img, resId, radius, imageView);
        }
    }

    private static void showNameImage(Context context, ImageView imageView, String name, float radius, boolean useRandomNameBg, int nameBG) {

        if (!check(context, imageView)) {
            return;
        }
        if (useRandomNameBg) {
            // With random backgrounds on, the colour comes from the name's hash, so the same name
            // always gets the same colour.
            nameBG = getRandomColor(name);
        }
        NameIconBG.setNameIcon(imageView, (int) DisplayUtils.getPxByDp(context, radius), name, nameBG, true, 2);
    }

    private static void showDefaultImage(Context context, ImageView imageView, int resId, float radius,
                                         boolean isCircle) {

        if (!check(context, imageView)) {
            return;
        }

        // Resource id 0 names no resource, so the view keeps whatever it already shows.
        if (resId == 0) {
            return;
        }

        if (isCircle) {
            GlideLoader.loadDeafultCircleLocalPic(context, resId, imageView);
        } else {
            // The same resource id is passed for both resource arguments.
            GlideLoader.loadLocalRoundPic(context, resId, resId, radius, imageView);
        }
    }

}
