/*
 * Reports the fetched LinkPreview on success, or the Exception that stopped the fetch.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.LinkPreview;

public interface GetLinkPreviewListener {

    void onSuccess(LinkPreview linkPreview);

    /**
     *
     * @param e 异常信息
     */
    void onFailed(Exception e);
}
