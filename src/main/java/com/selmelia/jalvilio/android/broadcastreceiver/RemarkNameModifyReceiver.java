/*
 * Forwards a remark-name change broadcast to a page: the group flag, target id and new name are
 * read from the intent extras and passed to one of two callbacks registered through the setters.
 * For a group change, the in-memory cache entry for that group's member remarks is dropped first,
 * so later lookups reload rather than show the old name.
 */
package com.selmelia.jalvilio.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmelia.jalvilio.android.common.CacheIdConstants;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

/**
 * <p>
 * Description:备注姓名修改监听
 * </p>
 */
public class RemarkNameModifyReceiver extends BroadcastReceiver {

    public static final String PARAM_IS_GROUP = "param.is.group";
    public static final String PARAM_TO_ID = "param.to.id";
    public static final String PARAM_REMARK_NAME = "param.remark.name";

    /**
     * Both callbacks start null; a page must call the matching setter before the broadcast
     * arrives, or the change is logged but not forwarded.
     */
    private ChangeNameInPage changeNameInPage;
    private ChangeNameInPage changeNameForGroupNickName;

    public interface ChangeNameInPage {
        void callBack(String toId, String remarkName);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.debug("jdoe", "RemarkNameModifyReceiver");
        // A missing flag reads as false, so the broadcast is handled as a single-contact change.
        boolean isGroup = intent.getBooleanExtra(PARAM_IS_GROUP, false);
        String toId = intent.getStringExtra(PARAM_TO_ID);
        String remarkName = intent.getStringExtra(PARAM_REMARK_NAME);

        if (isGroup) {
            // The key is the prefix joined to the id with no separator, e.g. id "42" gives
            // "group_user_remark42"; the non-group branch clears no cache.
            CacheUtils.clearObjectMemoryCache(CacheIdConstants.GROUP_USER_REMARK + toId);
            LogUtils.debug("jdoe", "RemarkNameModifyReceiver:isGroup:" + toId);
            if (changeNameForGroupNickName != null) {
                LogUtils.debug("jdoe", "RemarkNameModifyReceiver:callBack:isGroup");
                changeNameForGroupNickName.callBack(toId, remarkName);
            }
        } else {
            if (changeNameInPage != null) {
                LogUtils.debug("jdoe", "RemarkNameModifyReceiver:callBack");
                changeNameInPage.callBack(toId, remarkName);
            }
        }
    }

    public void setChangeNameInPage(ChangeNameInPage changeNameInPage) {
        this.changeNameInPage = changeNameInPage;
    }

    public void setChangeNameForGroupNickName(ChangeNameInPage changeNameInPage) {
        this.changeNameForGroupNickName = changeNameInPage;
    }
}
