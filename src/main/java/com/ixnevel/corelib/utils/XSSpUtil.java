/*
 * Holds a single SPUtils instance built on the application context from BuildConfigs, and runs the
 * logout sequence.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;

import com.ixnevel.corelib.core.ActivityManager;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.callback.TokenInvalidCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;

/**
 * SP 工具类
 */
public class XSSpUtil extends SPUtils {
    private static XSSpUtil instance = new XSSpUtil(BuildConfigs.getInstance().getApplication());

    private XSSpUtil(Context context) {
        super(context);
    }

    public static XSSpUtil getSingleInstance() {
        return instance;
    }

    public static void logout() {
        TokenInvalidCallback tokenInvalidCallback = BuildConfigs.getInstance().getTokenInvalidCallback();
        // A registered token-invalid callback takes over logout entirely. The local cleanup runs
        // only when no callback is set.
        if (tokenInvalidCallback==null){
            XSSpUtil.realLogoutAction();
        }else {
            tokenInvalidCallback.tokenInvalid();
        }
    }

    public static void realLogoutAction() {
        // Stored data and config singletons are cleared and all activities are closed before
        // routing to login. The login screen therefore starts from empty state.
        XSSpUtil.getSingleInstance().putString("mock_filter_key", "");
        BuildConfigs.getInstance().cleaner();
        UserInfoConfigs.getInstance().cleaner();
        ActivityManager.getInstance().exitAllActivity();

        CoreRouter.getInstance().loginActivityLogin();
    }
}
