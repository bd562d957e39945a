/*
 * Singleton facade over the message-detail DAO adapter from DBManager: callers get the shared
 * instance through instance(Context), and each query or removal method passes its arguments
 * unchanged to the adapter and returns what the adapter returns.
 */
package com.selmelia.jalvilio.android.model.weixin;

import android.content.Context;

import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;

import java.util.List;

public class MsgDetailModel {

    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static final MsgDetailModel instance = new MsgDetailModel();
    private Context context;

    private MsgDetailModel() {
        super();

    }

    public static MsgDetailModel instance(Context context) {
        // The shared instance keeps the application context of whichever context was passed last,
        // so a call with a different context replaces it for all holders.
        if (instance.context != context) {
            // The stored value is the application context, so a later call with an activity
            // context never matches it and this assignment runs again, storing the same
            // application context.
            instance.context = context == null ? null : context.getApplicationContext();

        }
        return instance;
    }

    public List<MsgDetail> getMsgDetails(String toId, int type, String loginUserId) {
        return DBManager.getMsgDetailDaoAdapter().getMsgDetails(toId, type, loginUserId);
    }

    public void removeMsgsByToIdAndUserId(String toId, int type, String loginUserId) {
        DBManager.getMsgDetailDaoAdapter().removeMsgsByToIdAndUserId(toId, type, loginUserId);
    }

    public void removeAllMsgDetailByUserId(String userId) {
        DBManager.getMsgDetailDaoAdapter().removeAllMsgDetailByUserId(userId);

    }

    public List<MsgDetail> getMsgDetailsByUserId(String userId) {

        return DBManager.getMsgDetailDaoAdapter().getMsgDetailsByUserId(userId);
    }

}
