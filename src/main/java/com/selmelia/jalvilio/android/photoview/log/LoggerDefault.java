/*
 * Implements Logger by passing each call straight to the android.util.Log method with the same
 * name and arguments and returning what Log returns. Messages go to the system log under the
 * caller's tag and level. Swapping in another Logger changes the output without touching callers.
 */
package com.selmelia.jalvilio.android.photoview.log;

import android.util.Log;

/**
 * 默认的日志输出：android.util.Log
 */
public class LoggerDefault implements Logger {

	@Override
	public int v(String tag, String string) {
		return Log.v(tag, string);
	}

	/**
	 * The Throwable overloads pass thr on, so Log adds its stack trace to the message.
	 */
	@Override
	public int v(String tag, String string, Throwable thr) {
		return Log.v(tag, string, thr);
	}

	@Override
	public int d(String tag, String string) {
		return Log.d(tag, string);
	}

	@Override
	public int d(String tag, String string, Throwable thr) {
		return Log.d(tag, string, thr);
	}

	@Override
	public int i(String tag, String string) {
		return Log.i(tag, string);
	}

	@Override
	public int i(String tag, String string, Throwable thr) {
		return Log.i(tag, string, thr);
	}

	@Override
	public int w(String tag, String string) {
		return Log.w(tag, string);
	}

	@Override
	public int w(String tag, String string, Throwable thr) {
		return Log.w(tag, string, thr);
	}

	@Override
	public int e(String tag, String string) {
		return Log.e(tag, string);
	}

	@Override
	public int e(String tag, String string, Throwable thr) {
		return Log.e(tag, string, thr);
	}
}
