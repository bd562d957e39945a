package com.selmelia.stub.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Tests of the backend stand-in (which stands in for the product's backend). */
public class JalvilioApiTest {

    private final BackendHttp http = new BackendHttp();

    public JalvilioApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    /** The fields LoginModel.login posts (plus the common ones), for a password typed in. */
    private static Map<String, String> login(String userName, String password) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("userName", userName);
        m.put("auth", Crypto.md5(userName + password + "HHOO"));
        m.put("enpwd", Crypto.encrypt(password, JalvilioApi.PASSWORD_KEY));
        m.put("loginType", "0");
        m.put("osVersion", "9");
        m.put("netType", "wifi");
        m.put("timestamp", "1700000000000");
        m.put("device", "1");
        m.put("sign", "0");
        return m;
    }

    @Test
    public void parentLogsInByPhoneAndGetsChildrenAndTicket() throws IOException {
        JSONObject r = http.form("/user/login.htm", login("13900000001", "123456"));
        assertEquals("1", r.getString("success"));
        assertEquals("9113e6506d2948f2b9d23afbed019eac", r.getString("userId"));
        assertEquals("3", r.getString("ownerType"));
        assertEquals("123456", Crypto.decrypt(r.getString("password"), JalvilioApi.PASSWORD_KEY));
        assertEquals(2, r.getJSONArray("chilList").size());

        Map<String, String> q = new LinkedHashMap<>();
        q.put("userId", "9113e6506d2948f2b9d23afbed019eac");
        q.put("ticket", r.getString("ticket"));
        JSONArray children = http.form("/user/getChildListByUserId.htm", q).getJSONArray("childList");
        assertEquals("王小明", children.getJSONObject(0).getString("name"));
        assertEquals("c11", children.getJSONObject(0).getJSONArray("groupList").getJSONObject(0).getString("id"));
    }

    @Test
    public void wrongPasswordAndMissingNameGetTheErrorEnvelope() throws IOException {
        JSONObject r = http.form("/user/login.htm", login("13900000001", "wrong"));
        assertEquals("0", r.getString("success"));
        assertEquals("用户名或密码错误", r.getString("message"));

        Map<String, String> noName = login("13900000001", "123456");
        noName.remove("userName");
        assertEquals("0", http.form("/user/login.htm", noName).getString("success"));
    }

    @Test
    public void teacherGetsNoticeRightsOnlyInOwnSchoolAndRemarksAfterTheGivenTime() throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("userId", "71aae13209514edf9049a6e8c0469f31");
        q.put("schoolId", "s1");
        JSONArray permission = http.form("/schoolNotice/schoolNoticeAuth.htm", q).getJSONArray("permission");
        assertEquals("99", permission.getJSONObject(0).getString("authType"));
        q.put("schoolId", "s2");
        assertTrue(http.form("/schoolNotice/schoolNoticeAuth.htm", q).getJSONArray("permission").isEmpty());

        Map<String, String> rq = new LinkedHashMap<>();
        rq.put("userId", "71aae13209514edf9049a6e8c0469f31");
        rq.put("latestModifyTime", "0");
        assertEquals(1, http.form("/remark/remarkList.json", rq).getJSONArray("remarkList").size());
        rq.put("latestModifyTime", "1700000000000");
        assertEquals(0, http.form("/remark/remarkList.json", rq).getJSONArray("remarkList").size());
    }

    @Test
    public void pushBindKeepsTheChannelAndAStaleTicketIsRefused() throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("deviceType", "1");
        q.put("userId", "71aae13209514edf9049a6e8c0469f31");
        q.put("pushType", "1");
        q.put("channelId", "cid-1");
        assertEquals("1", http.form("/push/bind.htm", q).getString("success"));
        assertEquals("cid-1", http.store.pushBindings.get("71aae13209514edf9049a6e8c0469f31").getString("channelId"));

        q.put("ticket", "not-issued");
        assertEquals("0", http.form("/push/bind.htm", q).getString("success"));
    }

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    @Test
    public void aPictureUploadedWithTheTicketIsServedAtTheAnsweredPath() throws IOException {
        String ticket = http.form("/user/login.htm", login("13900000001", "123456")).getString("ticket");
        byte[] picture = {(byte) 0xff, (byte) 0xd8, 0x0d, 0x0a, 0x2d, 0x2d, 1, 2, 3};
        JSONObject r = http.upload("/uploadImage.htm?ticket=" + ticket, "fileItem", "m.jpg", picture);
        assertEquals("1", r.getString("success"));
        assertArrayEquals(picture, http.get(r.getString("message")));

        assertEquals("缺少参数：fileItem", http.upload("/uploadImage.htm?ticket=" + ticket, "other", "m.jpg", picture)
                .getString("message"));
    }

    @Test
    public void noticeListsArePagedBySaltAndSchoolNoticesGoToTheirReceiversOnceSent() throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("deviceType", "1");
        q.put("eventType", "1");
        q.put("salt", "0");
        q.put("ownerType", "3");
        JSONArray page = http.form("/notice/noticeList.htm", q).getJSONArray("noticeList");
        assertEquals("n2", page.getJSONObject(0).getString("id"));
        q.put("salt", page.getJSONObject(0).getString("beginTime"));
        page = http.form("/notice/noticeList.htm", q).getJSONArray("noticeList");
        assertEquals(1, page.size());
        assertEquals("n1", page.getJSONObject(0).getString("id"));

        Map<String, String> s = new LinkedHashMap<>();
        s.put("userId", PARENT);
        s.put("eventType", "2");
        s.put("salt", "0");
        JSONArray received = http.form("/schoolNotice/schoolNoticeList4Received.htm", s).getJSONArray("schoolNoticeList");
        assertEquals(1, received.size());
        assertEquals("张老师", received.getJSONObject(0).getString("sender"));
        s.put("userId", TEACHER);
        assertEquals("sn2", http.form("/schoolNotice/schoolNoticeList4Unsend.htm", s).getJSONArray("schoolNoticeList")
                .getJSONObject(0).getString("id"));
        s.remove("userId");
        assertEquals("0", http.form("/schoolNotice/schoolNoticeList4Sended.htm", s).getString("success"));
    }

    @Test
    public void aParentSeesTheChildrensClassesAndAClassListsItsTeachersAndParents() throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("userId", PARENT);
        q.put("version", "");
        JSONArray groups = http.form("/group/2/getUserGroupList.htm", q).getJSONArray("groupList");
        assertEquals("c11", groups.getJSONObject(0).getString("id"));
        assertEquals("c12", groups.getJSONObject(1).getString("id"));

        Map<String, String> m = new LinkedHashMap<>();
        m.put("groupId", "c11");
        m.put("isGraduate", "0");
        m.put("ownerType", "2");
        m.put("updatestamp", "0");
        JSONObject teacher = http.form("/group/2/groupMember.json", m).getJSONArray("teacherList").getJSONObject(0);
        assertEquals(TEACHER, teacher.getString("id"));
        assertEquals(1, teacher.getIntValue("isBZR"));
        assertEquals("语文", teacher.getString("subjectName"));
        m.put("ownerType", "3");
        assertEquals("王小明", http.form("/group/2/groupMember.json", m).getJSONArray("parentList").getJSONObject(0)
                .getString("childName"));
        m.remove("ownerType");
        assertEquals("缺少参数：ownerType", http.form("/group/2/groupMember.json", m).getString("message"));
    }

    @Test
    public void theProfileOfATeacherHasSexClassesAndSubjects() throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("userId", TEACHER);
        q.put("selfId", PARENT);
        JSONObject r = http.form("/user/2/detail.json", q);
        assertEquals("张老师", r.getString("realName"));
        assertEquals(2, r.getIntValue("sex"));
        assertEquals(2, r.getJSONArray("groupList").size());
        assertEquals("语文", r.getJSONArray("groupList").getJSONObject(0).getJSONArray("subjectNameList").getString(0));

        q.put("userId", "00000000000000000000000000000000");
        assertEquals("用户不存在", http.form("/user/2/detail.json", q).getString("message"));
    }

    @Test
    public void licenceServerRefusesTheSerial() throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("serialNumber", "ABCD-1234");
        q.put("deviceUUID", "u1");
        q.put("deviceInfo", "phone");
        q.put("platform", "android");
        q.put("code", "0");
        assertEquals(12, http.form("/oa/v2/verify", q).getJSONObject("licenseVerification").getIntValue("code"));
    }

    /** The save URL AttachmentAdapter builds: remoteParam as RemoteCallUtils.encode writes it. */
    private static String saveUrl(String attachmentId) throws IOException {
        String json = "{\"params\":{\"archId\":\"a1\",\"attachmentId\":\"" + attachmentId
                + "\",\"fileName\":\"doc.docx\",\"unitId\":\"s1\"}}";
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return "/remote/openapi/office/remoteSaveAttachment?remoteParam=" + Crypto.md5(json)
                + java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @Test
    public void savedAttachmentIsStoredAndMissingFilePartFails() throws IOException {
        byte[] doc = {1, 2, 3, 4};
        JSONObject r = http.upload(saveUrl("att9"), "fileUpload", "doc.docx", doc);
        assertEquals("1", r.getString("success"));
        assertArrayEquals(doc, http.get("/remote/attachment/att9/doc.docx"));
        assertEquals("0", http.upload(saveUrl("att9"), "other", "doc.docx", doc).getString("success"));
    }

    /** An OA call as BaseHttpTask makes it in OA mode: the fields as one remoteParam (the answer before BackendMain encodes it). */
    private JSONObject oa(String path, String paramsJson) {
        String query = "remoteParam=" + java.net.URLEncoder.encode(JalvilioApi.oaEncode("{\"params\":" + paramsJson + "}"),
                java.nio.charset.StandardCharsets.UTF_8);
        return new Api(http.store).handle(new Req(path, query, null, new byte[0]));
    }

    @Test
    public void aTeacherWithAnOfficeAccountGetsTheOfficeApiAndItsToDoDispatches() throws IOException {
        JSONObject r = http.form("/user/login.htm", login("100001", "123456"));
        assertEquals("oa100001", r.getString("syncUserId"));
        assertEquals(Settings.baseUrl(), r.getString("oaApiDomain"));
        assertEquals("", http.form("/user/login.htm", login("100002", "123456")).getString("syncUserId"));

        String page = "{\"userId\":\"oa100001\",\"officedocType\":\"1\",\"pageIndex\":\"1\",\"pageSize\":\"10\"";
        JSONObject row = oa("/remote/openapi/office/remoteOfficedocList", page + "}").getJSONArray("result_array").getJSONObject(0);
        assertEquals("a1", row.getString("archId"));
        assertEquals("t1", row.getString("taskId"));
        assertEquals("城南实验小学", row.getString("sendUnitName"));
        assertTrue(oa("/remote/openapi/office/remoteOfficedocList", page + ",\"title\":\"运动会\"}").getJSONArray("result_array").isEmpty());
        assertTrue(oa("/remote/openapi/office/remoteHaveDoOfficedocList", page + "}").getJSONArray("result_array").isEmpty());
        assertEquals(1, oa("/remote/openapi/office/remoteOfficedocHaveDoNumber", "{\"userId\":\"oa100001\"}")
                .getJSONObject("result_json").getIntValue("sendHandle"));
    }
}
