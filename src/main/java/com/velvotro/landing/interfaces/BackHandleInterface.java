/*
 * Callback through which an implementer receives a BaseFragment via onSelectedFragment.
 */
package com.velvotro.landing.interfaces;

import com.velvotro.landing.activity.fragment.BaseFragment;

public interface BackHandleInterface {
	public void onSelectedFragment(BaseFragment backHandledFragment);
}
