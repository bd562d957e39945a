package com.velvotro.landing.activity.fragment.call;

/**
 * Activity接口
 *
 */
public interface CallByFragmentListener {

    /**
     * 由Fragment调用，实现方法中会根据command进行相关操作
     *
     * @param command 命令
     * @param args    参数
     */
    void callByFragment(int command, Object... args);
}
