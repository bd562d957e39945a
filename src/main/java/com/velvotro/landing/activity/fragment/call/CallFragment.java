/*
 * Base fragment that keeps its host activity as a CallByFragmentListener so subclasses can send
 * commands up through callActivity, and answers commands from the activity with false unless a
 * subclass overrides it.
 */
package com.velvotro.landing.activity.fragment.call;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类，实现了关于Fragment与Activity之间的交互
 *
 */
public class CallFragment extends Fragment implements CallByActivityListener {
    private CallByFragmentListener callByFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 该Activity必须实现CallByFragmentListener接口
        callByFragmentListener = (CallByFragmentListener) activity;
    }

    /**
     * Throws if called before onAttach has set the listener.
     */
    protected void callActivity(int command, Object... args) {
        callByFragmentListener.callByFragment(command, args);
    }

    @Override
    public boolean callByActivity(int command, Object... args) {
        return false;
    }
}
