package com.selmelia.stub.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.weixinserver.message.ToClientNoticeMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.CircleUnReadMessage;
import net.quatenex.weixinserver.message.httptype.resp.CircleUnReadRespMessage;

/**
 * Stand-in for the chat server's circle news: the backend hands it a comment, reply or praise on a
 * topic (the fields MsgClient reads: newsType 1 comment, 2 reply, 3 praise). A receiver online gets
 * it at once as a notice of type 11 (ToClientNoticeMessage, target the circle); the others get, at
 * their next login, the circle's news kept for them (CircleUnReadMessage: circleId, commentList,
 * praiseList), until they answer up to which time they have it (CircleUnReadRespMessage).
 */
class CircleNotices {

    /** ToClientNoticeMessage's type of a circle's news (MsgClient: 圈子新消息). */
    private static final int CIRCLE_NEWS = 11;
    private static final int PRAISE = 3;

    private final Friends.Sender sender;
    /** receiver -> circleId -> news kept for it */
    private final Map<String, Map<String, List<JSONObject>>> kept = new LinkedHashMap<>();

    CircleNotices(Friends.Sender sender) {
        this.sender = sender;
    }

    void notice(String to, String circleId, String prompt, JSONObject news) {
        ToClientNoticeMessage m = new ToClientNoticeMessage(CIRCLE_NEWS, circleId, prompt);
        m.setExt(news.toJSONString());
        if (!sender.send(to, UUIDUtils.createId(), m)) {
            synchronized (this) {
                kept.computeIfAbsent(to, k -> new LinkedHashMap<>()).computeIfAbsent(circleId, k -> new ArrayList<>())
                        .add(news);
            }
        }
    }

    /** Sends what was kept for the user, one message per circle. */
    void loggedIn(String userId) {
        List<JSONObject> unread = new ArrayList<>();
        synchronized (this) {
            Map<String, List<JSONObject>> mine = kept.getOrDefault(userId, new LinkedHashMap<>());
            for (Map.Entry<String, List<JSONObject>> e : mine.entrySet()) {
                if (e.getValue().isEmpty()) {
                    continue;
                }
                JSONArray comments = new JSONArray();
                JSONArray praises = new JSONArray();
                for (JSONObject news : e.getValue()) {
                    JSONObject item = (JSONObject) news.clone();
                    item.put("circleId", e.getKey());
                    (news.getIntValue("newsType") == PRAISE ? praises : comments).add(item);
                }
                JSONObject params = new JSONObject();
                params.put("circleId", e.getKey());
                params.put("isSpace", 0);
                params.put("commentList", comments);
                params.put("praiseList", praises);
                unread.add(params);
            }
        }
        for (JSONObject params : unread) {
            sender.send(userId, UUIDUtils.createId(), new CircleUnReadMessage(params.toJSONString()));
        }
    }

    /** The user has the circle's news up to the answer's timestamp: they are not sent again. False when msg is none. */
    boolean responsed(String loginId, AbstractMessage msg) {
        if (!(msg instanceof CircleUnReadRespMessage)) {
            return false;
        }
        JSONObject params = JSON.parseObject(((CircleUnReadRespMessage) msg).getReturnJson());
        synchronized (this) {
            Map<String, List<JSONObject>> mine = kept.get(loginId);
            List<JSONObject> news = mine == null ? null : mine.get(params.getString("circleId"));
            if (news != null) {
                news.removeIf(n -> n.getLongValue("creationTime") <= params.getLongValue("timestamp"));
            }
        }
        return true;
    }
}
