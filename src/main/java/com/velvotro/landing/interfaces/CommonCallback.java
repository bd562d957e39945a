/*
 * Pairs a success callback and a failure callback, and each one receives a Results object.
 */
package com.velvotro.landing.interfaces;

import com.velvotro.landing.entity.Results;

/**
 * 通用成功失败的回调
 */
public interface CommonCallback {
    void onSuccess(Results results);
    void onFailed(Results results);
}
