/*
 * Gets the Results of a successful call so the caller can handle its data.
 */
package com.selmelia.jalvilio.android.interfaces;

import com.selmelia.jalvilio.android.entity.Results;

/**
 * 接口调用成功后的处理
 */
public interface AsyncTaskSuccessCallback<T> {

    void successCallback(Results<T> result);
}
