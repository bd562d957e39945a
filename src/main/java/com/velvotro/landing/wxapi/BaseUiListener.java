/*
 * Tencent tauth listener that ignores success, logs the error and shows a failure toast on error,
 * and shows a warning toast on cancel.
 */
package com.velvotro.landing.wxapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;

public class BaseUiListener implements IUiListener{
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError uiError) {
        // The full UiError text goes only to the debug log; the user sees a fixed message.
        LogUtils.debug("QQShare", uiError.toString());
        ToastUtils.displayTextShort(ToastUtils.ERROR, "分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtils.displayTextShort(ToastUtils.WARNING, "用户取消");
    }
}
