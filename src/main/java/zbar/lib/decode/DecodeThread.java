/*
 * Runs a DecodeHandler on its own Looper thread. The latch makes getHandler wait until run has
 * created the handler, so callers on other threads never get null once start has been called.
 */
package zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import zbar.lib.CaptureActivity;

/**
 * 解码线程：在自己的Looper上运行 {@link DecodeHandler}
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivity activity) {
        this.activity = activity;
    }

    Handler getHandler() {
        try {
            // Blocks until run has made the handler. Calling this before start blocks forever.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        // Counted down after the handler is assigned, so the value is visible to a waiting thread
        // through the latch.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
