package com.selmelia.jalvilio.android.interfaces;

/**
 * A callback without arguments.
 */
public interface Callback {

    void callback();
}
