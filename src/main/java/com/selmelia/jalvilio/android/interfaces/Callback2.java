package com.selmelia.jalvilio.android.interfaces;

/**
 * Callback with any number of arguments; each caller documents what it passes.
 */
public interface Callback2 {

    void callback(Object... params);
}
