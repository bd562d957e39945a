/*
 * Declares a logger with five levels, v, d, i, w and e, each with a tag-and-message form and a
 * form that also takes a Throwable; every method returns an int.
 */
package com.selmelia.jalvilio.android.photoview.log;

public interface Logger {

	int v(final String tag, final String string);

	int v(final String tag, final String string, final Throwable thr);

	int d(final String tag, final String string);

	int d(final String tag, final String string, final Throwable thr);

	int i(final String tag, final String string);

	int i(final String tag, final String string, final Throwable thr);

	int w(final String tag, final String string);

	int w(final String tag, final String string, final Throwable thr);

	int e(final String tag, final String string);

	int e(final String tag, final String string, final Throwable thr);
}
