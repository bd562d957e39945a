package com.velvotro.landing.activity.fragment.call;

/**
 * Fragment接口
 *
 */
public interface CallByActivityListener {

    /**
     * 由Activity调用，实现方法中会根据command进行相关操作
     *
     * @param command 命令
     * @param args    参数
     * @return
     */
    boolean callByActivity(int command, Object... args);
}
