/*
 * Passes the Results of a successful interface call to the caller.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

public interface AsyncTaskSuccessCallback {

    /** 进行接口调用成功后相应的操作
     * @param result
     */
    void successCallback(Results result);

}
