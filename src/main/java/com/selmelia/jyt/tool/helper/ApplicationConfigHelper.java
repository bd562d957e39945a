/*
 * Process-wide flags for development mode and for which log levels are allowed, set once through
 * setProperties and read through static getters.
 */
package com.selmelia.jyt.tool.helper;

import com.selmelia.jyt.tool.utils.LogUtils;

public abstract class ApplicationConfigHelper {
	private final static String TAG = "ApplicationConfigHelper";
	/**
	 * Every flag stays true until setProperties is called.
	 */
	private static boolean allowD = true, allowE = true, allowI = true, allowW = true, devMode = true;
	
	
	
	/**
	 * 设置运行模式
	 * @param isDev:true为开发模式，false为生产模式
	 */
	public static void setProperties(boolean isDev){
		// Only the dev flag, debug and info follow isDev; warn and error stay on either way.
		if(isDev){
			devMode = true;
			allowD = true;
			allowI = true;
		}else{
			devMode = false;
			allowD = false;
			allowI = false;
		}
		
		LogUtils.debug(TAG, "devMode："+devMode+"，allowD："+allowD+"，allowI："+allowI+"，allowW："+allowW+"，allowE："+allowE);
	}
	
	
	public static boolean isDevMode(){
		return devMode;
	}
	
	public static boolean isAllowD(){
		return allowD;
	}
	
	public static boolean isAllowI(){
		return allowI;
	}
	
	public static boolean isAllowW(){
		return allowW;
	}
	
	public static boolean isAllowE(){
		return allowE;
	}
	
}
