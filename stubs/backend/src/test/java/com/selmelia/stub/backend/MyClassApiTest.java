package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.Map;

/** Tests of the backend stand-in (which stands in for the product's backend): my classes, my children. */
public class MyClassApiTest {

    private static final String TEACHER = "5e0c7a1d93b24f6a8d2e4c1b7f9a3d62";
    private static final String OTHER_TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String PARENT = "a7d94e2b6c814f05b3e1d8c2a9f6704e";

    private final BackendHttp http = new BackendHttp();

    public MyClassApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    @Test
    public void aCreatedClassIsListedAndOnlyItsHeadTeacherRenamesIt() throws IOException {
        http.form("/group/2/createGroup.htm", Map.of("userId", TEACHER, "groupId", "g1", "className", "三年级2班"));
        assertEquals("三年级2班", http.form("/group/2/getUserGroupList.htm", Map.of("userId", TEACHER))
                .getJSONArray("groupList").getJSONObject(0).getString("name"));
        assertEquals("0", http.form("/group/2/modifyGroupName.htm",
                Map.of("userId", OTHER_TEACHER, "groupId", "g1", "className", "x")).getString("success"));
        http.form("/group/2/modifyGroupName.htm", Map.of("userId", TEACHER, "groupId", "g1", "className", "三年级二班"));
        JSONObject info = http.form("/group/2/getGroupInfo.htm", Map.of("userId", TEACHER, "groupId", "g1"));
        assertEquals("三年级二班", info.getJSONObject("groupInfo").getString("name"));
        assertEquals(TEACHER, info.getJSONObject("groupInfo").getString("teacherId"));
        assertEquals(1, info.getJSONObject("groupInfo").getIntValue("hasJoined"));

        assertEquals(0, http.form("/group/2/searchGroup.htm", Map.of("userId", OTHER_TEACHER, "query", "三年级"))
                .getJSONArray("groupDtoList").getJSONObject(0).getIntValue("hasJoined"));
        http.form("/group/2/joinClass.htm", Map.of("userId", OTHER_TEACHER, "groupId", "g1", "ownerType", "2"));
        assertEquals(1, http.form("/group/2/searchGroup.htm", Map.of("userId", OTHER_TEACHER, "query", "三年级"))
                .getJSONArray("groupDtoList").getJSONObject(0).getIntValue("hasJoined"));
    }

    @Test
    public void aCreatedChildIsListedAndLogsInWithItsPassword() throws IOException {
        http.form("/group/2/createChildAccount.htm", Map.of("userId", PARENT, "childId", "k1", "realName", "孙小宝",
                "password", Crypto.encrypt("xyz789", "<ENCRYPTION_KEY>"), "relationship", "1"));
        assertEquals("孙小宝", http.form("/group/2/getUserChildList.htm", Map.of("userId", PARENT))
                .getJSONArray("childList").getJSONObject(1).getString("realName"));
        String account = http.form("/group/2/getChildDetail.htm", Map.of("userId", PARENT, "childId", "k1"))
                .getJSONObject("userInfo").getString("sequenceId");
        http.form("/group/2/modifyChildPwd.htm", Map.of("userId", PARENT, "childId", "k1",
                "newPassword", Crypto.encrypt("abc123", "YOUR_SECRET_KEY_")));
        assertEquals("1", http.form("/user/login.htm", Map.of("userName", account,
                "auth", Crypto.md5(account + "abc123" + "HHOO"))).getString("success"));
    }

    @Test
    public void graduatedClassesComeByYearForTheUserAndTheParentOfAMember() throws IOException {
        assertEquals(2025, http.form("/group/2/myGraduatedClass.htm", Map.of("userId", OTHER_TEACHER))
                .getJSONArray("graduateGroups").getJSONObject(0).getIntValue("graduateYear"));
        assertEquals("六年级2班", http.form("/group/2/myGraduatedClass.htm", Map.of("userId", "9113e6506d2948f2b9d23afbed019eac"))
                .getJSONArray("graduateGroups").getJSONObject(0).getJSONArray("groups").getJSONObject(0).getString("name"));
    }

    @Test
    public void theHeadTeacherSetsSubjectsHandsOverAndRemovesAMember() throws IOException {
        http.form("/group/2/createGroup.htm", Map.of("userId", TEACHER, "groupId", "g1", "className", "三年级2班"));
        http.form("/group/2/joinClass.htm", Map.of("userId", OTHER_TEACHER, "groupId", "g1", "ownerType", "2"));
        http.form("/group/2/modifySubjectCodes.htm", Map.of("userId", TEACHER, "groupId", "g1", "subjectCode", "001,002"));
        assertEquals("001,002", http.form("/group/2/getGroupInfo.htm", Map.of("userId", TEACHER, "groupId", "g1"))
                .getString("subjectCode"));
        assertEquals(2, http.form("/group/getUserInGroup.htm", Map.of("groupId", "g1"))
                .getJSONArray("user4OwnerTypeList").getJSONObject(1).getJSONArray("userList").size());
        assertEquals("0", http.form("/group/2/removeGroupUser.htm",
                Map.of("selfId", OTHER_TEACHER, "groupId", "g1", "userId", TEACHER)).getString("success"));
        http.form("/group/2/transferBZR.htm", Map.of("teacherId", TEACHER, "groupId", "g1", "userId", OTHER_TEACHER));
        assertEquals(OTHER_TEACHER, http.form("/group/2/getGroupInfo.htm", Map.of("userId", TEACHER, "groupId", "g1"))
                .getJSONObject("groupInfo").getString("teacherId"));
        http.form("/group/2/transferBZR.htm", Map.of("teacherId", OTHER_TEACHER, "groupId", "g1", "userId", TEACHER));
        http.form("/group/2/removeGroupUser.htm", Map.of("selfId", TEACHER, "groupId", "g1", "userId", OTHER_TEACHER));
        assertEquals(1, http.form("/group/getUserInGroup.htm", Map.of("groupId", "g1"))
                .getJSONArray("user4OwnerTypeList").getJSONObject(1).getJSONArray("userList").size());
        assertEquals("0", http.form("/group/2/exitClass.htm", Map.of("userId", TEACHER, "groupId", "g1")).getString("success"));
        http.form("/group/2/disbandClass.htm", Map.of("userId", TEACHER, "groupId", "g1"));
        assertEquals(0, http.form("/group/2/getUserGroupList.htm", Map.of("userId", TEACHER)).getJSONArray("groupList").size());
    }
}
