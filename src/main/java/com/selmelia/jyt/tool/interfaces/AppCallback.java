package com.selmelia.jyt.tool.interfaces;

import android.app.Activity;

/**********************************************
 * app切换回调接口
 */
public interface AppCallback {

    /**
     *  第一个activity启动，说明切换到app
     * @param activity
     */
    void back2App(Activity activity);

    /**
     * 当前多个activity界面都不可见，说明离开app
     * @param activity
     */
    void leaveApp(Activity activity);
}
