/*
 * Passes the Results of a failed interface call to the caller for handling.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

/**
 * 接口通讯失败处理
 *
 */
public interface AsyncTaskFailCallback {
    void failCallback(Results results);
}
