package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.WpcfClient;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;

import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;

import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the product's backend: its link to the socket server (Settings.socketHost/Port),
 * over which it pushes the chat messages the jyt SDK sends over HTTP with needPush to their
 * receivers. It logs in as a socket client does (the token is the MD5 of the id in the extended
 * information), marked as a login for notifications, and sends each message as a socket-type
 * request, which the server delivers to its receiveId.
 */
class SocketPush {

    /** The id this backend logs in to the socket server with. */
    private static final String ID = SecurityUtils.encodeByMD5("backend-push");

    private WpcfClient client;

    /** False when the socket server cannot be reached or the message is not written. */
    synchronized boolean push(JSONObject message) {
        try {
            if (client == null || !client.isLogined()) {
                if (client != null) {
                    client.destroy();
                }
                client = new WpcfClient("jyt", Settings.socketHost(), Settings.socketPort(), ID, "", new Ignore(), 30, 10, "");
                client.setToken(SecurityUtils.encodeByMD5(ID));
                client.setExtendedInformation(ByteBuffer.allocate(33).put((byte) 1).put(ID.getBytes(StandardCharsets.UTF_8)).array());
                if (!client.connect()) {
                    return false;
                }
            }
            SocketTypeRequestMessage request = new SocketTypeRequestMessage(message.toJSONString());
            WriteFuture future = client.sendMessage(UUIDUtils.createId(), request.getCommand(), request.getBytes(), null);
            return future != null && future.awaitUninterruptibly().isWritten();
        } catch (Exception e) {
            System.err.println("socket push failed: " + e);
            return false;
        }
    }

    /** The server's answers to the pushes; nothing is pushed to this login. */
    private static class Ignore implements WpcfClientHandler {
        @Override
        public void receivedMessage(IoSession session, String fromId, String messageId, int command, byte[] data) {
        }

        @Override
        public void messageResponsed(String fromId, String messageId, int command, byte[] data) {
        }

        @Override
        public void kickedOutByServer() {
        }
    }
}
