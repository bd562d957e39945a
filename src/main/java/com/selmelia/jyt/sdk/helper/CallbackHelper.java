/*
 * Holds the SDK's process-wide callback slots as public static fields that other code assigns and
 * reads. Its static initialiser links the tool layer's URL-click hook to sOuterCallback.
 * notifyLatestContent passes unread-count changes to sChannelCountCallback, choosing add or set,
 * and returns the total that callback reports.
 */
package com.selmelia.jyt.sdk.helper;

import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.sdk.interfaces.MsgCallback;
import com.selmelia.jyt.sdk.interfaces.OuterCallback;
import com.selmelia.jyt.sdk.interfaces.PushCallback;
import com.selmelia.jyt.sdk.interfaces.SocketCallback;
import com.selmelia.jyt.tool.interfaces.UrlClickCallback;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 回调相关帮助类
 */
public class CallbackHelper {

    private static final String TAG = CallbackHelper.class.getSimpleName();

    public static SocketCallback sSocketCallback;

    /**
     * 消息回调
     */
    public static MsgCallback sMsgCallback;

    /**
     * 消息角标回调
     */
    public static ChannelCountCallback sChannelCountCallback;

    /**
     * 外部回调
     */
    public static OuterCallback sOuterCallback;

    public static PushCallback sPushCallback;

    static {
        // 设置工具类的回调
        UrlClickCallback toolUrlClickCallback = new UrlClickCallback() {

            @Override
            public void meetUrlClick(String url) {// 跳会议页面
                if (sOuterCallback != null) {
                    sOuterCallback.loadMeetWebPage(url);
                }
            }

        };

        // Runs once, when the class first loads. The listener reads sOuterCallback at click time,
        // so an outer callback assigned later still takes effect, and clicks are dropped while it
        // is null.
        com.selmelia.jyt.tool.helper.CallbackHelper.sUrlClickCallback = toolUrlClickCallback;
    }

    /**
     * 通知外围应用更新未读数
     *
     * @param isAdd     true 累加，false 设置
     * @param channelId 未读数对应频道id
     * @param count     未读数量，累加用
     * @param uniqueId  相同频道下消息的唯一标识
     * @param content   最新的消息
     * @param isRemind  角标是否提醒
     * @return 返回总的未读数
     */
    public static int notifyLatestContent(boolean isAdd, long channelId, int count, long uniqueId, String content,
                                          boolean isRemind) {
        // Copied to a local so the null check and the call below use the same reference even if
        // the static field is reassigned meanwhile.
        ChannelCountCallback channelCountCallback = sChannelCountCallback;
        // -1 is returned whenever no callback runs, that is when none is set or channelId is 0.
        int allUnreadCount = -1;

        if (channelCountCallback == null) {
            LogUtils.info(TAG, "ChannelCountCallback为空，不回调");

            return allUnreadCount;
        }

        if (channelId == 0) {
            LogUtils.info(TAG, "频道id为0，不回调");

            return allUnreadCount;
        }

        // The total comes from the callback itself. For example, isAdd true with count 2 calls
        // addChannelCount with 2, while false calls setChannelCount with 2.
        if (isAdd) {// 累加
            allUnreadCount = channelCountCallback.addChannelCount(channelId, count, uniqueId, content, isRemind);
        } else {
            allUnreadCount = channelCountCallback.setChannelCount(channelId, count, uniqueId, content, isRemind);
        }

        LogUtils.info(TAG, "总的未读数：" + allUnreadCount);

        return allUnreadCount;
    }

}
