package com.galnerex.mrouter.callback;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * Callback of a CoreRouter navigation (found, lost, arrived, interrupted).
 */
public interface RouterNavCallback extends NavigationCallback {
}
