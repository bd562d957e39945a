package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Tests of the backend stand-in (which stands in for the product's backend). */
public class ContentRemoteServiceStubTest {

    private final Store store = Store.load(null);
    private final ContentRemoteServiceStub service = new ContentRemoteServiceStub(store);

    @Test
    public void aClassMessageGoesToTheOtherMembersAndIsKept() {
        JSONObject r = JSON.parseObject(service.getJsonStringWithReceivers("u1001", 0x00020001,
                "{\"receiveId\":\"c11\",\"content\":\"明天春游\"}", true, true));
        assertEquals("1", r.getString("success"));
        assertEquals(JSON.parseArray("[\"u3001\",\"u2001\"]"), r.getJSONArray("receivers"));
        assertEquals("明天春游", r.getString("content"));
        assertEquals(1, store.messages.size());

        assertEquals("0", JSON.parseObject(service.getJsonStringWithReceivers("u1001", 0x00020001,
                "{\"receiveId\":\"nobody\"}", false, true)).getString("success"));
    }

    @Test
    public void loginReadyIsNotedAndAnUndeliveredMessageIsKeptForItsReceiver() {
        service.dealAndGetJsonString("u2001", ContentRemoteServiceStub.LOGIN_READY, "{\"sId\":\"s1\",\"ver\":\"1.0\"}");
        assertEquals("s1", store.socketReady.get("u2001").getString("sId"));

        service.dealAndGetJsonString("u1001", ContentRemoteServiceStub.MSG_NO_RESPONSE, "{\"receiveId\":\"u2001\",\"platform\":99}");
        assertEquals("u2001", store.undelivered.get(0).getString("receiveId"));
        assertEquals("0", JSON.parseObject(service.dealAndGetJsonString("u1001",
                ContentRemoteServiceStub.MSG_NO_RESPONSE, "{\"platform\":99}")).getString("success"));
    }
}
