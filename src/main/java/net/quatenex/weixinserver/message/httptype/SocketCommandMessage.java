/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 26214, which equals the
 * 0x6666 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 命令通道  【0x6666】
 *
 */
public class SocketCommandMessage extends HttpTypeRequest{


    public SocketCommandMessage() {
        super();
    }

    public SocketCommandMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 26214;
    }

}
