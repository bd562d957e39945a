/*
 * Callback that receives the Results object when an asynchronous task fails.
 */
package com.velvotro.landing.interfaces;

import com.velvotro.landing.entity.Results;

public interface AsyncTaskFailCallback {
	void failCallback(Results obj);
}
