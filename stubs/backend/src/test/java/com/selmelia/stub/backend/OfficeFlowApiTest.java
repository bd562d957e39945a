package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The office document flow of the backend stand-in: a document sent back waits for the step's user again. */
public class OfficeFlowApiTest {

    private final Api api = new Api(Store.load(null));

    private JSONObject oa(String path, String paramsJson) {
        String query = "remoteParam=" + URLEncoder.encode(JalvilioApi.oaEncode("{\"params\":" + paramsJson + "}"), StandardCharsets.UTF_8);
        return api.handle(new Req(path, query, null, new byte[0]));
    }

    private JSONArray toDo(String officeUserId) {
        return oa("/remote/openapi/office/remoteOfficedocList",
                "{\"userId\":\"" + officeUserId + "\",\"pageIndex\":\"1\",\"pageSize\":\"10\"}").getJSONArray("result_array");
    }

    @Test
    public void aDocumentSentBackWaitsForTheEarlierStepsUserAndOnlyOnce() {
        String a1 = "\"userId\":\"oa100001\",\"unitId\":\"s1\",\"archId\":\"a1\",\"taskId\":\"t1\"";
        JSONArray backs = oa("/remote/openapi/office/remoteOfficedoc", "{" + a1 + "}").getJSONObject("result_json").getJSONArray("backArray");
        assertEquals("t0", backs.getJSONObject(0).getString("backTaskId"));

        assertEquals("1", oa("/remote/openapi/office/remoteBackOfficedoc", "{" + a1 + ",\"backTaskId\":\"t0\",\"textComment\":\"请补充考场安排\"}")
                .getString("result_status"));
        assertEquals(0, toDo("oa100001").size());
        assertEquals("拟稿", toDo("oa100005").getJSONObject(0).getString("taskName"));
        assertEquals("0", oa("/remote/openapi/office/remoteBackOfficedoc", "{" + a1 + ",\"backTaskId\":\"t0\"}").getString("result_status"));
    }
}
