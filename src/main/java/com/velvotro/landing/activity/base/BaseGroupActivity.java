/*
 * Keeps its own static list of live group activities, separate from ActivityManager, so they can
 * be finished together. onCreate adds each one, onDestroy removes it, and finishAllActivity
 * empties the list as it finishes each.
 */
package com.velvotro.landing.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.velvotro.landing.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseGroupActivity extends BaseActivity {

	private static final String TAG = "BaseGroupActivity";
	
	private static List<Activity> sActivityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addActivity(this);
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}

	public static void addActivity(Activity activity){
		// An activity already in the list is moved to the end rather than listed twice.
		if(sActivityList.contains(activity)){
			removeActivity(activity);
		}
		
		sActivityList.add(activity);
		LogUtils.debug(TAG, "enter---" + activity.getClass().getSimpleName());
	}
	
	public static void removeActivity(Activity activity){
		sActivityList.remove(activity);
		LogUtils.debug(TAG, "exit---" + activity.getClass().getSimpleName());
	}
	
	public static void finishAllActivity(){
		Iterator<Activity> activityIterator = sActivityList.iterator();
		while(activityIterator.hasNext()){
			Activity activity = activityIterator.next();
			activityIterator.remove();
			activity.finish();
		}
	}
}
