/*
 * Closes resources without letting failures escape: a Closeable is handed to the framework's
 * IOUtils, and a DAO adapter's close exception is caught and dropped.
 */
package com.selmelia.jalvilio.android.util;

import com.selmelia.andframe.bigapple.db.BasicDaoAdapter;
import com.selmelia.andframe.bigapple.io.IOUtils;

import java.io.Closeable;

public abstract class CloseUtils {
	
	public static void closeQuietly(Closeable closeable) {
		IOUtils.closeQuietly(closeable);
	}
	
	public static void closeQuietly(BasicDaoAdapter basicDaoAdapter) {
		try {
			basicDaoAdapter.close();
		} catch (Exception e) {
		}
	}
	
}
