/*
 * Supplies a tip text and a help page URL for share types the app cannot display. Both come from
 * preferences and are loaded by init() into static fields shared by all callers, and the getters
 * trigger that load lazily.
 */
package com.selmelia.jalvilio.android.model;

import android.annotation.SuppressLint;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UnknowShareTypeModel {
	
	public static final String DEFAULT_TIP = "您的版本过低，部分内容未能显示，请升级到最新版本。";
	
	private static Map<Integer, String> tipMap;
	private static String url;
	
	public static String getUnknowTypeTip(int shareType){
		// If no tip JSON is stored, tipMap stays null, so init runs again on every call before
		// DEFAULT_TIP is returned.
		if(tipMap == null){
			init();
		}
		
		if(tipMap == null){
			return DEFAULT_TIP;
		}
		
		String tip = tipMap.get(shareType);
		if(tip == null){
			return DEFAULT_TIP;
		}else{
			return tip;
		}
	}
	
	public static String getUnknowTypeUrl(int shareType){
		if(Validators.isEmpty(url)){
			init();
		}
		
		if(Validators.isEmpty(url)){
			return null;
		}else{
			// Adds a slash only when it is missing, so a base with or without a trailing slash and
			// type 7 both give base + "/7.html".
			if(url.endsWith("/")){
				return url + shareType + ".html";
			}else{
				return url + "/" + shareType + ".html";
			}
		}
	}
	
	@SuppressLint("UseSparseArrays") 
	public static void init(){
		url = PreferenceModel.instance(AppApplication.getApplication()).getString("unknow.share.type.url", null);
		
		String tipJson = PreferenceModel.instance(AppApplication.getApplication()).getString("unknow.share.type.tip", null);
		if(!Validators.isEmpty(tipJson)){
			try{
				// The map is created before parsing, so malformed or partly read JSON leaves a
				// non-null, possibly partial map that the tip getter will not reload.
				tipMap = new HashMap<Integer, String>();
				
				JSONObject tipJsonObject = new JSONObject(tipJson);
				JSONArray jnames = tipJsonObject.names();
				int len = jnames.length();
				for(int i=0; i<len; i++){
					// Each key must be an integer string. A non-numeric name throws and ends the
					// loop, keeping the entries read so far.
					int k = jnames.getInt(i);
					tipMap.put(k, JsonUtils.getString(tipJsonObject, String.valueOf(k)));
				}
			}catch(Exception e){
				LogUtils.error("error.out", e.getMessage(), e);
			}
		}
		
	}
}
