package com.selmelia.jalvilio.android.tabfragment.call;

/**
 * A host activity that its fragments can call (CallFragment.callActivity).
 */
public interface CallByFragmentListener {

    void callByFragment(int command, Object... params);
}
