package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.quatenex.wpjyt.remote.ContentRemoteService;

import java.util.List;

/**
 * Stand-in for the product's backend: its ContentRemoteService, the part the socket server hands
 * to the backend (spring.xml names this class). It works on the same {@link Store} as the HTTP API;
 * the socket's login id is the user's jyt id, which is the user id there.
 */
public class ContentRemoteServiceStub implements ContentRemoteService {

    /** CommandConstants.TOK_LOGIN_READY. */
    static final int LOGIN_READY = 0x00001401;
    /** CommandConstants.TOK_MSG_NO_RESPONSE: a message the server could not deliver. */
    static final int MSG_NO_RESPONSE = 0x0003ffff;

    private final Store store;

    public ContentRemoteServiceStub() {
        this(Store.get());
    }

    ContentRemoteServiceStub(Store store) {
        this.store = store;
    }

    /** No http-type command is defined for the jyt SDK, so every one is refused as unknown. */
    @Override
    public String getJsonString(String loginId, int command, String paramsJson) {
        synchronized (store) {
            if (store.user(loginId) == null) {
                return Api.fail("用户不存在").toJSONString();
            }
            return Api.fail(String.format("未知的请求命令：0x%08x", command)).toJSONString();
        }
    }

    /**
     * A socket-type message: its receivers are the members of the class it is sent to (the sender
     * left out) or the one user it is sent to; with needPersistent it is kept. The answer is the
     * message to forward: its fields, the sender and the send time, with success and receivers.
     */
    @Override
    public String getJsonStringWithReceivers(String loginId, int command, String paramsJson,
            boolean needPersistent, boolean needReceivers) {
        synchronized (store) {
            JSONObject params = JSON.parseObject(paramsJson);
            String receiveId = params == null ? null : params.getString("receiveId");
            if (receiveId == null || receiveId.isEmpty()) {
                return Api.missing("receiveId").toJSONString();
            }
            JSONArray receivers = new JSONArray();
            if (store.classes.containsKey(receiveId)) {
                List<JSONObject> members = store.classMembers(receiveId);
                for (JSONObject u : members) {
                    if (!u.getString("id").equals(loginId)) {
                        receivers.add(u.getString("id"));
                    }
                }
            } else if (store.user(receiveId) != null) {
                receivers.add(receiveId);
            } else {
                return Api.fail("接收人不存在").toJSONString();
            }
            JSONObject result = new JSONObject(true);
            result.putAll(params);
            result.put("fromUserId", loginId);
            result.put("sendTime", System.currentTimeMillis());
            if (needPersistent) {
                JSONObject message = new JSONObject(true);
                message.put("id", store.newId());
                message.put("command", command);
                message.putAll(result);
                store.messages.add(message);
                result.put("msgId", message.getString("id"));
            }
            result.put("success", "1");
            if (needReceivers) {
                result.put("receivers", receivers);
            }
            return result.toJSONString();
        }
    }

    /**
     * Login ready: the user's socket login (version, school) is noted. A message that could not
     * be delivered is kept for its receiver. The backend keeps nothing for the other notices
     * (answers with callBack, ready and sync answers).
     */
    @Override
    public String dealAndGetJsonString(String loginId, int command, String paramsJson) {
        synchronized (store) {
            if (store.user(loginId) == null) {
                return Api.fail("用户不存在").toJSONString();
            }
            JSONObject params = paramsJson == null || paramsJson.isEmpty() ? new JSONObject() : JSON.parseObject(paramsJson);
            if (command == LOGIN_READY) {
                params.put("readyTime", System.currentTimeMillis());
                store.socketReady.put(loginId, params);
            } else if (command == MSG_NO_RESPONSE) {
                if (!params.containsKey("receiveId")) {
                    return Api.missing("receiveId").toJSONString();
                }
                JSONObject message = new JSONObject(true);
                message.put("id", store.newId());
                message.put("fromUserId", loginId);
                message.putAll(params);
                store.undelivered.add(message);
            }
            return Api.ok().toJSONString();
        }
    }
}
