package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;

/** Tests of the backend stand-in's jyt group calls: 语文组's group (d12), owned by 孙老师, with 张老师 as a member. */
public class JytApiTest {

    private static final String OWNER = "5e0a7c3d9b2f4d61a8e4c7b1f3d9a256";
    private static final String MEMBER = "71aae13209514edf9049a6e8c0469f31";

    private final BackendHttp http = new BackendHttp();

    public JytApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    private JSONObject post(String path, String json) throws IOException {
        return http.openApi(path, JSON.parseObject(json));
    }

    @Test
    public void onlyTheOwnerRenamesTheGroupAndTheNewNameIsRead() throws IOException {
        assertEquals("没有权限", post("/msg/modifyJytGroup.htm", "{\"groupId\":\"d12\",\"userId\":\"" + MEMBER + "\",\"name\":\"语文教研组\"}").getString("message"));
        assertEquals("1", post("/msg/modifyJytGroup.htm", "{\"groupId\":\"d12\",\"userId\":\"" + OWNER + "\",\"name\":\"语文教研组\"}").getString("success"));
        JSONObject group = post("/msg/getGroupInfo.htm", "{\"groupId\":\"d12\",\"userId\":\"" + MEMBER + "\"}").getJSONObject("data").getJSONObject("mpGroup");
        assertEquals("语文教研组", group.getString("name"));
        assertEquals(2, group.getIntValue("memberNum"));
    }

    @Test
    public void aMutedMembersGroupTextIsRefusedAndTheOwnersIsNot() throws IOException {
        assertEquals("1", post("/msg/modifyGroupMemberForbiddenState.htm", "{\"groupId\":\"d12\",\"userId\":\"" + OWNER
                + "\",\"userIds\":[\"" + MEMBER + "\"],\"forbiddenState\":1}").getString("success"));
        String text = "{\"tempMsgId\":\"t1\",\"receiveId\":\"d12\",\"extJson\":{\"msgType\":1,\"msgText\":\"好的\"},\"sendObjId\":\"";
        assertEquals("您已被禁言", post("/msg/groupMsgSend.htm", text + MEMBER + "\"}").getString("message"));
        assertEquals("1", post("/msg/groupMsgSend.htm", text + OWNER + "\"}").getString("success"));
    }
}
