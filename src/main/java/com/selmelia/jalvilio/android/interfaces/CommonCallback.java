/*
 * Callback pair: onSuccess or onFailed, each receiving the operation's Results.
 */
package com.selmelia.jalvilio.android.interfaces;

import com.selmelia.jalvilio.android.entity.Results;

public interface CommonCallback {

    void onSuccess(Results res);

    void onFailed(Results res);
}
