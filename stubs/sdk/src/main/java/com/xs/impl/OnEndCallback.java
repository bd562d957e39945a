/*
 * Stand-in for the XS speech evaluation SDK's end callback (com.xs.impl.OnEndCallback).
 */
package com.xs.impl;

import com.constraint.ResultBody;

public interface OnEndCallback {

    void onEnd(ResultBody resultBody);
}
