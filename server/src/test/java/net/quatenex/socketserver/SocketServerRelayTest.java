/*
 * Exercises the socket server over real connections. startServer builds it from spring.xml once
 * per class, and each test then opens WpcfClient connections with fresh ids and reads what each
 * Recorder queue gets. The relay tests follow one pattern: sender A gets an answer whose command
 * is the request's command with the top bit set and whose JSON has success 1. Receiver B later
 * gets the push under the plain request command and acknowledges it under the messageId it
 * received. The last two tests check that an HTTP-type request keeps the client's own command, and
 * that a login with a mismatched token fails.
 */
package net.quatenex.socketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.WpcfClient;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.quatenex.socketserver.helper.ApplicationConfigHelper;
import net.quatenex.socketserver.message.common.AbstractMessage;
import net.quatenex.socketserver.message.common.HttpTypeRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeReadyRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeReadyResponseMessage;
import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeResponseMessage;
import net.quatenex.socketserver.server.SocketServer;

import org.apache.mina.core.session.IoSession;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The server as Catalina starts it (spring.xml, Redis on 127.0.0.1:6379), with clients of
 * WpcfClient logging in as the apps do: token = MD5 of the user id carried in the extended
 * information.
 */
public class SocketServerRelayTest {

	/** What a client got: command, messageId, body. */
	private static class Recorder implements WpcfClientHandler {
		/**
		 * Filled by client callbacks and drained by the test thread, which is why a thread-safe
		 * blocking queue is used.
		 */
		final BlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();

		/**
		 * Pushes from the server land here in arrival order, in the same queue as answers, so
		 * tests tell the two apart by command.
		 */
		@Override
		public void receivedMessage(IoSession session, String fromId, String messageId, int command, byte[] data) {
			received.add(new Object[] { command, messageId, data });
		}

		/**
		 * Answers to requests this client sent. They are stored with the same shape as pushes:
		 * command, messageId, body.
		 */
		@Override
		public void messageResponsed(String fromId, String messageId, int command, byte[] data) {
			received.add(new Object[] { command, messageId, data });
		}

		/**
		 * Left empty because no test here expects a kick.
		 */
		@Override
		public void kickedOutByServer() {
		}

		/**
		 * Waits up to the given number of seconds. If nothing arrives, it fails the test with a
		 * message instead of returning null.
		 */
		Object[] next(int seconds) throws InterruptedException {
			Object[] got = received.poll(seconds, TimeUnit.SECONDS);
			assertNotNull("nothing received in " + seconds + " s", got);
			return got;
		}
	}

	@BeforeClass
	public static void startServer() {
		// stopped by the shutdown hook startServer() adds
		((SocketServer) new ClassPathXmlApplicationContext("spring.xml").getBean("socketServer")).startServer();
	}

	/** Extended information as the server reads it: byte 0 (not a notification link), 32-byte user id. */
	private static WpcfClient client(String loginId, String userId, String token, Recorder recorder) {
		WpcfClient client = new WpcfClient("socketserver", "127.0.0.1", ApplicationConfigHelper.getServerPort(), loginId,
				"", recorder, 9, 20, "");
		// Set before connect, because the login carries the token.
		client.setToken(token);
		// 33 bytes are one flag byte 0 plus the user id's bytes. A 32-character id fills the
		// buffer exactly, a longer one throws BufferOverflowException, and a shorter one leaves
		// trailing zeros.
		client.setExtendedInformation(ByteBuffer.allocate(33).put((byte) 0).put(userId.getBytes()).array());
		return client;
	}

	/** The JSON of a response body (i32 length + UTF-8 JSON). */
	private static JSONObject json(Object[] got) {
		byte[] body = (byte[]) got[2];
		// Skips the 4-byte length prefix and decodes the rest as UTF-8. For example, a 20-byte
		// body yields the JSON held in bytes 4 to 19.
		return JSON.parseObject(new String(body, 4, body.length - 4, StandardCharsets.UTF_8));
	}

	@Test
	public void socketTypeRequestReachesTheReceiverAndTheSenderGetsItsAnswer() throws Exception {
		String userA = UUIDUtils.createId();
		String userB = UUIDUtils.createId();
		Recorder a = new Recorder();
		Recorder b = new Recorder();
		// Login id and user id are the same fresh id, and the token is the MD5 of that id.
		// wrongTokenIsRefused shows that a changed token fails.
		WpcfClient clientA = client(userA, userA, SecurityUtils.encodeByMD5(userA), a);
		WpcfClient clientB = client(userB, userB, SecurityUtils.encodeByMD5(userB), b);
		try {
			assertTrue(clientA.connect());
			assertTrue(clientB.connect());

			String messageId = UUIDUtils.createId();
			SocketTypeRequestMessage request = new SocketTypeRequestMessage("{\"receiveId\":\"" + userB + "\",\"text\":\"hello\"}");
			// awaitUninterruptibly waits only for the write to complete, so the answer is read
			// from A's recorder.
			clientA.sendMessage(messageId, request.getCommand(), request.getBytes(), null).awaitUninterruptibly();

			Object[] answer = a.next(10);
			// 0x80020001 is the request's 0x00020001 with the top bit set, and the answer carries
			// the sender's messageId.
			assertEquals(0x80020001, answer[0]);
			assertEquals(messageId, answer[1]);
			assertEquals(1, json(answer).getIntValue("success"));

			// the hub delivers its queue every 3 s after a first wait of 10 s
			Object[] delivered = b.next(30);
			// The push arrives under the plain request command, and its body is decoded back into
			// the message class to read the params.
			assertEquals(0x00020001, delivered[0]);
			SocketTypeRequestMessage pushed = (SocketTypeRequestMessage) AbstractMessage.fromBytes(0x00020001, (byte[]) delivered[2]);
			assertEquals("hello", JSON.parseObject(pushed.getParamsJson()).getString("text"));
			SocketTypeResponseMessage ack = new SocketTypeResponseMessage("{\"success\":1}");
			// B answers with success 1 under the messageId of the push it received, in the way a
			// client answers a push.
			clientB.sendMessage((String) delivered[1], ack.getCommand(), ack.getBytes(), null).awaitUninterruptibly();
		} finally {
			// Runs even after a failed assertion, so connections do not carry over into later
			// tests.
			clientA.destroy();
			clientB.destroy();
		}
	}

	@Test
	public void socketTypeRequestWithReceiversReachesEachListedReceiver() throws Exception {
		String userA = UUIDUtils.createId();
		String userB = UUIDUtils.createId();
		Recorder a = new Recorder();
		Recorder b = new Recorder();
		WpcfClient clientA = client(userA, userA, SecurityUtils.encodeByMD5(userA), a);
		WpcfClient clientB = client(userB, userB, SecurityUtils.encodeByMD5(userB), b);
		try {
			assertTrue(clientA.connect());
			assertTrue(clientB.connect());

			// receiveId is a fresh id that no client uses, so B can only get the text through the
			// receivers list.
			SocketTypeRequestMessage request = new SocketTypeRequestMessage("{\"receiveId\":\"" + UUIDUtils.createId()
					+ "\",\"receivers\":[\"" + userB + "\"],\"text\":\"hello all\"}");
			clientA.sendMessage(UUIDUtils.createId(), request.getCommand(), request.getBytes(), null).awaitUninterruptibly();
			assertEquals(1, json(a.next(10)).getIntValue("success"));

			Object[] delivered = b.next(30);
			assertEquals(0x00020001, delivered[0]);
			SocketTypeRequestMessage pushed = (SocketTypeRequestMessage) AbstractMessage.fromBytes(0x00020001, (byte[]) delivered[2]);
			assertEquals("hello all", JSON.parseObject(pushed.getParamsJson()).getString("text"));
			SocketTypeResponseMessage ack = new SocketTypeResponseMessage("{\"success\":1}");
			clientB.sendMessage((String) delivered[1], ack.getCommand(), ack.getBytes(), null).awaitUninterruptibly();
		} finally {
			clientA.destroy();
			clientB.destroy();
		}
	}

	@Test
	public void socketTypeReadyRequestReachesTheReceiver() throws Exception {
		String userA = UUIDUtils.createId();
		String userB = UUIDUtils.createId();
		Recorder a = new Recorder();
		Recorder b = new Recorder();
		WpcfClient clientA = client(userA, userA, SecurityUtils.encodeByMD5(userA), a);
		WpcfClient clientB = client(userB, userB, SecurityUtils.encodeByMD5(userB), b);
		try {
			assertTrue(clientA.connect());
			assertTrue(clientB.connect());

			SocketTypeReadyRequestMessage request = new SocketTypeReadyRequestMessage("{\"receiveId\":\"" + userB
					+ "\",\"fromUserId\":\"" + userA + "\",\"text\":\"ready\"}");
			clientA.sendMessage(UUIDUtils.createId(), request.getCommand(), request.getBytes(), null).awaitUninterruptibly();
			assertEquals(1, json(a.next(10)).getIntValue("success"));

			Object[] delivered = b.next(30);
			// The ready push uses command 0x00021001, and unlike the plain request its body is
			// read directly as length-prefixed JSON.
			assertEquals(0x00021001, delivered[0]);
			assertEquals("ready", json(delivered).getString("text"));
			SocketTypeReadyResponseMessage ack = new SocketTypeReadyResponseMessage("{\"success\":1}");
			clientB.sendMessage((String) delivered[1], ack.getCommand(), ack.getBytes(), null).awaitUninterruptibly();
		} finally {
			clientA.destroy();
			clientB.destroy();
		}
	}

	@Test
	public void httpTypeRequestReachesTheBackendWithItsOwnCommand() throws Exception {
		// u1001 is a user of the backend stand-in's seed
		String userId = UUIDUtils.createId();
		Recorder recorder = new Recorder();
		// The login id is a fixed backend user, while the extended information carries a fresh id
		// and the token is the MD5 of that fresh id. The token is therefore tied to the id in the
		// extended information, not to the login id.
		WpcfClient client = client("71aae13209514edf9049a6e8c0469f31", userId, SecurityUtils.encodeByMD5(userId), recorder);
		try {
			assertTrue(client.connect());
			HttpTypeRequestMessage request = new HttpTypeRequestMessage("{}");
			// Sent under 0x00010005 rather than request.getCommand(). The answer comes back as
			// 0x80010005, and its message names 0x00010005, which shows the server forwarded the
			// client's own command.
			client.sendMessage(UUIDUtils.createId(), 0x00010005, request.getBytes(), null).awaitUninterruptibly();

			Object[] answer = recorder.next(10);
			assertEquals(0x80010005, answer[0]);
			assertTrue(json(answer).getString("message").contains("0x00010005"));
		} finally {
			client.destroy();
		}
	}

	@Test
	public void wrongTokenIsRefused() throws Exception {
		String userId = UUIDUtils.createId();
		// The token is the MD5 of the id plus "x", so it does not match and connect returns false
		// without logging in.
		WpcfClient client = client(userId, userId, SecurityUtils.encodeByMD5(userId + "x"), new Recorder());
		try {
			assertFalse(client.connect());
			assertFalse(client.isLogined());
		} finally {
			client.destroy();
		}
	}
}
