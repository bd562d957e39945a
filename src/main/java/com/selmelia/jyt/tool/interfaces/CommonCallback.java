/*
 * A single callback that takes Results for both the success and the failure outcome.
 */
package com.selmelia.jyt.tool.interfaces;

import com.selmelia.jyt.tool.entity.Results;

public interface CommonCallback {

    void onSuccess(Results buildResults);

    void onFailed(Results buildResults);

}
