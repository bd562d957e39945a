/*
 * Derives a hashed school identifier for the logged-in user. It uses the user's own school ID, or
 * else the distinct school IDs of the user's classes joined by commas, and passes that through
 * MD5. Missing data or a hashing error yields "".
 */
package com.selmelia.jalvilio.android.model;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.util.SecurityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SchoolLaunchModel {
	private LoginedUser loginedUser;   
	
	public SchoolLaunchModel(LoginedUser loginedUser){
		this.loginedUser = loginedUser;
	}
	
	/**
	 * 获取经MD5处理后的学校ID
	 */
	public String getSchoolId(){
		if(loginedUser == null){
			return "";
		}
		
		String schoolId = loginedUser.getSchoolId();
		
		//没有学校ID时，取所在班级对应的学校
		if(Validators.isEmpty(schoolId)){
			List<Clazz> clazzList = loginedUser.getClassList();
			if(Validators.isEmpty(clazzList)){
				return "";
			}
			
			// The set drops duplicates, and the join follows set iteration order, not list order:
			// classes with IDs "a", "b", "a" give "a,b" or "b,a".
			Set<String> schoolIdSet = new HashSet<String>();
			for(Clazz c : clazzList){
				if(c != null && !Validators.isEmpty(c.getSchoolId())){
					schoolIdSet.add(c.getSchoolId());
				}
			}
			
			if(Validators.isEmpty(schoolIdSet)){
				return "";
			}
			
			schoolId = StringUtils.join(schoolIdSet, ",");
			
			if(Validators.isEmpty(schoolId)){
				return "";
			}
		}
		
		// A hashing exception is printed and falls through to the empty result.
		try{
			return SecurityUtils.encodeByMD5(schoolId);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return "";
	}
}
