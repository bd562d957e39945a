/*
 * Opens the image viewer screen for a list of photos from chat history. The short overload always
 * asks for the more-options button and hands off to the full one. The full one drops the call when
 * the context is null, the list is empty or the activity is finishing. Otherwise it packs the
 * list, start index, button flag, chat name and business type into an Intent. An Activity context
 * starts the viewer for a result under the given request code; any other context starts it plainly
 * and gets no result back.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.activity.viewimage.ViewImageActivity;
import com.selmelia.jyt.tool.entity.PhotoImg;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;

public abstract class ActivityHelper {

    public static final String TAG = ActivityHelper.class.getSimpleName();

    /**
     * 进入聊天历史中的图片查看
     * <p>
     * 自动显示更多操作按钮
     *
     * @param context
     * @param position        传入的图片列表中，需要第一张显示的图片的位置
     * @param chatName        聊天对象的名称
     * @param imgList
     * @param businessType    图片是在什么类型业务下的
     * @param requestCodeView 图片查看的请求码
     */
    public static void gotoViewImageActivity(Context context, int position, String chatName, ArrayList<PhotoImg> imgList,
                                             int businessType, int requestCodeView) {
        gotoViewImageActivity(context, position, true, chatName, imgList, businessType, requestCodeView);
    }

    /**
     * 进入聊天历史中的图片查看
     *
     * @param context
     * @param position        传入的图片列表中，需要第一张显示的图片的位置
     * @param needMoreOpt     是否显示更多操作按钮
     * @param chatName        聊天对象的名称
     * @param imgList
     * @param businessType    图片是在什么类型业务下的
     * @param requestCodeView 图片查看的请求码
     */
    public static void gotoViewImageActivity(Context context, int position, boolean needMoreOpt, String chatName,
                                             ArrayList<PhotoImg> imgList, int businessType, int requestCodeView) {
        // Nothing is launched and nothing is reported back when there is nothing to show or
        // nowhere to launch from.
        if (context == null || Validators.isEmpty(imgList)) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        LogUtils.debug(TAG, JSON.toJSONString(imgList));

        Intent intent = new Intent();
        intent.setClass(context, ViewImageActivity.class);
        intent.putExtra("image_list", imgList);
        // The position is passed as given, with no check against the list size.
        intent.putExtra("image_index", position);
        intent.putExtra("showOptBtn", needMoreOpt);
        intent.putExtra("chatName", chatName);
        intent.putExtra("businessType", businessType);

        // startActivityForResult exists only on Activity, so a non-activity context loses the
        // request code.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCodeView);
        } else {
            context.startActivity(intent);
        }
    }

}
