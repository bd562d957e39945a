/*
 * Installs itself as the process default uncaught-exception handler. It logs each uncaught
 * throwable, lets a subclass react through uncaughtExceptions, and then passes the throwable to
 * the handler that was installed before init.
 */
package com.selmelia.jyt.tool.common;

import com.selmelia.jyt.tool.utils.LogUtils;

public abstract class  JytCrashHandler implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "JytCrashHandler";
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	public void init()
	{
		// The previous handler must be read before this one replaces it; otherwise the saved
		// handler would be this object and the chain would recurse.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
        LogUtils.error(TAG, ex);

		uncaughtExceptions(thread, ex);

		if (mDefaultHandler != null)
        {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	protected abstract void uncaughtExceptions(Thread thread, Throwable ex);
}
