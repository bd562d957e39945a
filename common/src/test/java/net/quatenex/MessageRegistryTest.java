/*
 * Round-trips message bodies through the fromBytes registries of two servers. In the socket
 * server, the class is picked by command and the given command is kept on the result. A large
 * message split there comes back as SplitedMessage pieces carrying their sequence, piece count and
 * original command. In the weixin server, a request and its response are rebuilt as different
 * classes according to their command.
 */
package net.quatenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.quatenex.socketserver.message.common.HttpTypeRequestMessage;
import net.quatenex.socketserver.message.common.SplitedMessage;
import net.quatenex.weixinserver.message.FromWebChatMsg;
import net.quatenex.weixinserver.message.resp.FromWebChatRespMsg;

import org.junit.Test;

/**
 * How received bodies are turned back into messages by their command.
 */
public class MessageRegistryTest {

	@Test
	public void socketServerMessageOfARoutedCommandKeepsItsCommand() {
		byte[] body = new HttpTypeRequestMessage("{\"a\":1}").getBytes();

		// The command is passed separately from the body, and the rebuilt message reports that
		// same command.
		net.quatenex.socketserver.message.common.AbstractMessage message =
				net.quatenex.socketserver.message.common.AbstractMessage.fromBytes(0x00010005, body);

		assertTrue(message instanceof HttpTypeRequestMessage);
		assertEquals(0x00010005, message.getCommand());
		assertEquals("{\"a\":1}", ((HttpTypeRequestMessage) message).getParamsJson());
	}

	@Test
	public void socketServerPiecesOfABigMessageAreReadBack() {
		StringBuilder json = new StringBuilder("{\"t\":\"");
		// About 40,000 characters of JSON, enough for splitBigMessage to return the two pieces
		// asserted below.
		for (int i = 0; i < 40000; i++) {
			json.append('x');
		}
		net.quatenex.socketserver.message.common.AbstractMessage[] pieces =
				net.quatenex.socketserver.message.common.AbstractMessage.splitBigMessage(
						new HttpTypeRequestMessage(json.append("\"}").toString()));

		assertEquals(2, pieces.length);
		// The second piece is rebuilt from its own command and bytes. Its sequence is 1 (counting
		// from 0), its piece count is 2, and its original command is the one a new
		// HttpTypeRequestMessage carries, 0x00010001.
		SplitedMessage second = (SplitedMessage) net.quatenex.socketserver.message.common.AbstractMessage
				.fromBytes(pieces[1].getCommand(), pieces[1].getBytes());
		assertEquals(1, second.getSequence());
		assertEquals(2, second.getSplitedNum());
		assertEquals(0x00010001, second.getOriginalCommand());
	}

	@Test
	public void weixinServerRequestAndItsResponseAreToldApart() {
		String userId = "0123456789abcdef0123456789abcdef";

		assertTrue(net.quatenex.weixinserver.message.common.AbstractMessage.fromBytes(0xEEEE,
				new FromWebChatMsg(1, userId, new byte[] { 7 }).getBytes()) instanceof FromWebChatMsg);
		// The response's command differs from the request's 0xEEEE only in its top bit,
		// 0x80000000, and that difference alone selects FromWebChatRespMsg over FromWebChatMsg.
		assertTrue(net.quatenex.weixinserver.message.common.AbstractMessage.fromBytes(0x8000EEEE,
				new FromWebChatRespMsg(1, userId, new byte[] { 7 }).getBytes()) instanceof FromWebChatRespMsg);
	}
}
