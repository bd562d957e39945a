package com.selmelia.jalvilio.android.interfaces;

import com.selmelia.jalvilio.android.entity.Results;

/**
 * 接口通讯失败处理
 */
public interface AsyncTaskFailCallback {

    void failCallback(Results results);
}
