package com.selmelia.jalvilio.android.util;

import android.text.method.LinkMovementMethod;

/**
 * The one LinkMovementMethod that makes link spans in text views respond to taps.
 */
public class MyLinkMovementMethod extends LinkMovementMethod {

    private static MyLinkMovementMethod sInstance;

    public static MyLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }
}
