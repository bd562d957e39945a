/*
 * Loads Weex image URLs into ImageViews through GlideLoader on the UI thread, passing 0 and the
 * strategy's blur radius after DisplayUtils.getDpByPx.
 */
package com.velvotro.landing.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

/**
 * 自定义图片适配器
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(final String url, final ImageView view, final WXImageQuality quality, final WXImageStrategy strategy) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views with no layout params or a non-positive width or height are skipped, so
                // nothing loads until the view is sized.
                if (view == null || view.getLayoutParams() == null || view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                    return;
                }
                // A null strategy means a blur radius of 0.
                final int blurRadius = strategy == null ? 0 : (strategy.blurRadius);

                GlideLoader.loadRoundPic(view.getContext(), url, 0, DisplayUtils.getDpByPx(blurRadius), view);

            }
        }, 0);
    }

}
