/*
 * Static holder for one UrlClickCallback that any code can set or read.
 */
package com.selmelia.jyt.tool.helper;

import com.selmelia.jyt.tool.interfaces.UrlClickCallback;

public class CallbackHelper {
	public static UrlClickCallback sUrlClickCallback;
}
