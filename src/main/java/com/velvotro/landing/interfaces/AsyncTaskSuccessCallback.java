/*
 * Callback that receives the Results object when an asynchronous task succeeds.
 */
package com.velvotro.landing.interfaces;

import com.velvotro.landing.entity.Results;

public interface AsyncTaskSuccessCallback {
    void successCallback(Results obj);
}
