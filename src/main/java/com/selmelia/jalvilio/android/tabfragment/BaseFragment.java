/*
 * Gives fragments hosted in a BaseFragmentActivity short access to that activity's services. Each
 * protected method forwards its arguments unchanged to the same-named member of the host and
 * returns that member's result. getContext resolves and caches the host on first use, so these
 * methods only work while the fragment is attached to such an activity.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.model.UserLogModel;
import com.selmelia.jalvilio.android.tabfragment.call.CallFragment;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;

import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * Fragment 基类，将常用操作委托给所在的 BaseFragmentActivity
 */

public class BaseFragment extends CallFragment {


    /**
     * Cached host. It is set from the first non-null getActivity result and then reused for the
     * rest of the fragment's life, without being looked up again.
     */
    private BaseFragmentActivity baseFragmentActivity;

    /**
     * Narrows the return type to BaseFragmentActivity. The cast throws ClassCastException if the
     * host is another activity type. Before attachment, getActivity gives null, so nothing is
     * cached and every forwarding method would dereference null.
     */
    @Override
    public BaseFragmentActivity getContext() {

        if (baseFragmentActivity == null) {
            baseFragmentActivity = (BaseFragmentActivity) getActivity();
        }

        return baseFragmentActivity;
    }


    /**
     * A TimeoutException raised by the host reaches the caller unchanged, so callers must handle
     * it themselves.
     */
    protected AbstractMessage sendForResp(String destUid, String module, AbstractMessage msg, long timeout)
            throws TimeoutException {
        return getContext().sendForResp(destUid, module, msg, timeout);
    }

    protected LoginedUser getLoginedUser() {
        return getContext().getLoginedUser();
    }

    protected void updateNoticeDB() {
        getContext().updateNoticeDB();
    }

    protected NoticeDB getNoticeDB() {
        return getContext().getNoticeDB();
    }

    /**
     * Reads the host's handler field directly rather than through a getter. Runnables posted here,
     * as Fragment2.moveToTop does, run on whatever thread that handler belongs to.
     */
    protected Handler getHandler() {
        return getContext().handler;
    }

    protected SkinChooseUtil getSkinChooseUtil() {
        return getContext().getSkinChooseUtil();
    }

    protected PreferenceModel getPreferenceModel() {
        return getContext().getPreferenceModel();
    }

    protected NotificationManager getNotificationManager() {
        return getContext().getNotificationManager();
    }

    protected void cancelAllNotification() {
        getContext().cancelAllNotification();
    }

    /**
     * The Context argument is passed through as given; it need not be the host activity returned
     * by getContext.
     */
    protected void startApp(Context baseActivity, String appCode, String beansName, final String appName, Map<String, Object> valuesMap,
                            Bundle bundle) {
        getContext().startApp(baseActivity, appCode, beansName, appName, valuesMap, bundle);
    }

    protected void startAppNewVer(Context baseActivity, String appCode, String beansName, final String appName,
                                  Bundle bundle, boolean logFlag) {
        getContext().startAppNewVer(baseActivity, appCode, beansName, appName, bundle, logFlag);
    }

    protected boolean isSignFlag() {
        return getContext().isSignFlag();
    }

    protected int getContactNewFriendNum() {
        return getContext().getContactNewFriendNum();
    }

    protected String appendParam(String url, String key, String value) {
        return getContext().appendParam(url, key, value);
    }

    protected String appendParams(String url, Map<String, String> paramMap) {
        return getContext().appendParams(url, paramMap);
    }

    protected boolean isSupport(String supportApp) {
        return getContext().isSupport(supportApp);
    }

    protected void logDownload(UserLogModel log, StudyBaoFast zhyyFast) {
        getContext().logDownload(log, zhyyFast);
    }

    protected void startLocalApp(String appCode) {
        getContext().startLocalApp(appCode);
    }

    /**
     * Fragment2 calls this from grid clicks with its own UserLogModel, the clicked app and
     * bySchedule set to false.
     */
    protected void startOutApp(UserLogModel log, StudyBaoFast zhyyFast, boolean bySchedule) {
        getContext().startOutApp(log, zhyyFast, bySchedule);
    }

    protected boolean isWeakPassword() {
        return getContext().isWeakPassword();
    }
}
