/*
 * Static helpers for logging a session's peer, checking blank strings, converting between strings
 * and bytes, creating ids and shifting dates.
 */
package net.quatenex.socketserver.util;

import com.selmelia.base.wpcf.util.StringUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.net.SocketAddress;
import java.util.Calendar;
import java.util.Date;

import org.apache.mina.core.session.IoSession;

public class CommonUtils {

	/**
	 * Returns placeholder text instead of null when the session or its remote address is missing,
	 * so the result can go straight into a log line.
	 */
	public static String getIPAddress(IoSession session) {
		String socketAddrStr;
		if (session != null) {
			SocketAddress iSocketAddress = session.getRemoteAddress();
			if (iSocketAddress == null) {
				socketAddrStr = "socketAddress is null";
			} else {
				socketAddrStr = iSocketAddress.toString();
			}
		} else {
			socketAddrStr = "session is null";
		}
		return socketAddrStr;
	}

	/**
	 * A string made only of whitespace counts as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Never returns null: if the library returns null, an empty array is returned instead.
	 */
	public static byte[] getBytes(String value, String encoding) {
		byte[] bts = StringUtils.getBytes(value, encoding);
		if (bts == null) {
			bts = new byte[] {};
		}
		return bts;
	}

	public static String newString(byte[] src, String encoding) {
		return StringUtils.newString(src, encoding);
	}

	public static String createId() {
		return UUIDUtils.createId();
	}

	/**
	 * A null date gives null. A negative count moves back in time, e.g. -30 gives the time 30
	 * seconds earlier, and Calendar carries over into minutes, hours and days.
	 */
	public static Date addSeconds(Date date, int second) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.SECOND, second);
		return c.getTime();
	}
}
