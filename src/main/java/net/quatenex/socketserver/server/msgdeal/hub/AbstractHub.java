/*
 * Base for message hubs: start() sets batchCount to 100 before calling the subclass's onStart, so
 * onStart can size its structures from it.
 */
package net.quatenex.socketserver.server.msgdeal.hub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHub {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    protected int batchCount = 0;

    public void start() {
        batchCount = 100;
        onStart();
    }

    protected abstract void onStart();

    /**
     * Pauses three seconds and swallows any interruption or other exception.
     */
    protected void asleep() {
        try {

            Thread.sleep(3000);
        } catch (Exception ignore) {
        }
    }

}
