package com.selmelia.jalvilio.android.tabfragment.call;

/**
 * A fragment that its host activity can call (CallFragmentActivity.callFragment).
 */
public interface CallByActivityListener {

    boolean callByActivity(int command, Object... params);
}
