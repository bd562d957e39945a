/*
 * Runs actions on the main looper, either immediately or delayed, or on an RxJava computation
 * thread.
 */
package com.ixnevel.corelib.utils;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class UIThreadUtil {
    private static Handler sHandler;

    static {
        sHandler = new Handler(Looper.getMainLooper());
    }

    public interface OnMainAction {
        void action();
    }

    public static void ensureRunOnMainThread(final OnMainAction action) {
        // Off the main thread the action is posted and its exceptions are swallowed; on the main
        // thread it runs at once, and exceptions reach the caller.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(() -> {
                try {
                    action.action();
                } catch (Exception e) {
                }
            });
        } else {
            action.action();
        }
    }

    public static void ensureRunOnMainThreadDelay(final OnMainAction action, final long delay) {
        // Always posts, even when called from the main thread.
        sHandler.postDelayed(action::action, delay);
    }

    public static void runOnWorkThread(final OnMainAction action) {
        // Emits one item on the computation scheduler; a null action and any error are ignored.
        Observable.just(1).
                observeOn(Schedulers.computation())
                .subscribe(
                        integer -> {if (null != action) action.action();},
                        throwable -> {}
                );
    }
}
