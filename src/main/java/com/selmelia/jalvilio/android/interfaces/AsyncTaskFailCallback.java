/*
 * Gets the Results of a failed interface call, with the same type parameter as the success
 * callback.
 */
package com.selmelia.jalvilio.android.interfaces;

import com.selmelia.jalvilio.android.entity.Results;

/**
 * 接口通讯失败处理
 */
public interface AsyncTaskFailCallback<T> {

    void failCallback(Results<T> results);
}
