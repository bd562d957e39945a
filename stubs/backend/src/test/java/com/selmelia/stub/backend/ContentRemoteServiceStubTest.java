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
        JSONObject r = JSON.parseObject(service.getJsonStringWithReceivers("71aae13209514edf9049a6e8c0469f31", 0x00020001,
                "{\"receiveId\":\"c11\",\"content\":\"明天春游\"}", true, true));
        assertEquals("1", r.getString("success"));
        assertEquals(JSON.parseArray("[\"39e1b59002134f5d8291a564fdb9ac93\",\"9113e6506d2948f2b9d23afbed019eac\",\"a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9\"]"), r.getJSONArray("receivers"));
        assertEquals("明天春游", r.getString("content"));
        assertEquals(1, store.messages.size());

        assertEquals("0", JSON.parseObject(service.getJsonStringWithReceivers("71aae13209514edf9049a6e8c0469f31", 0x00020001,
                "{\"receiveId\":\"nobody\"}", false, true)).getString("success"));
    }

    @Test
    public void loginReadyIsNotedAndAnUndeliveredMessageIsKeptForItsReceiver() {
        service.dealAndGetJsonString("9113e6506d2948f2b9d23afbed019eac", ContentRemoteServiceStub.LOGIN_READY, "{\"sId\":\"s1\",\"ver\":\"1.0\"}");
        assertEquals("s1", store.socketReady.get("9113e6506d2948f2b9d23afbed019eac").getString("sId"));

        service.dealAndGetJsonString("71aae13209514edf9049a6e8c0469f31", ContentRemoteServiceStub.MSG_NO_RESPONSE, "{\"receiveId\":\"9113e6506d2948f2b9d23afbed019eac\",\"platform\":99}");
        assertEquals("9113e6506d2948f2b9d23afbed019eac", store.undelivered.get(0).getString("receiveId"));
        assertEquals("0", JSON.parseObject(service.dealAndGetJsonString("71aae13209514edf9049a6e8c0469f31",
                ContentRemoteServiceStub.MSG_NO_RESPONSE, "{\"platform\":99}")).getString("success"));
    }
}
