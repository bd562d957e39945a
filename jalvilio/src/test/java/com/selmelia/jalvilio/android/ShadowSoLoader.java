package com.selmelia.jalvilio.android;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric the app has no native library directory, so Fresco's SoLoader cannot set up
 * its library sources; its init does nothing here (no native code runs on the JVM anyway).
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
