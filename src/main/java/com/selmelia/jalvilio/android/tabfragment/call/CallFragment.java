/*
 * Fragment base that sends commands to its host activity through the listener taken on attach, and
 * answers activity commands through an overridable hook.
 */
package com.selmelia.jalvilio.android.tabfragment.call;

import android.app.Activity;

import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * 添加主动调用Activity方法的方法
 */
public class CallFragment extends SkinBaseFragment implements CallByActivityListener {
    private CallByFragmentListener callByFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // CallByFragmentListener.
        callByFragmentListener = (CallByFragmentListener) activity;
    }

    protected void callActivity(int command, Object... params) {
        callByFragmentListener.callByFragment(command, params);
    }

    /**
     * 被Activity调用<br/>
     * 通过覆盖来实现。
     */
    @Override
    public boolean callByActivity(int command, Object... params) {
        // Default reply of false means the command was not handled.
        return false;
    }
}
