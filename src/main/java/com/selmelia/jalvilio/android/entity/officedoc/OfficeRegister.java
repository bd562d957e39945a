/*
 * Holds the registration data: a default group id and three lists of StepType options. Each list
 * getter stands in a new empty ArrayList while its field is null, so callers can iterate without
 * null checks.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 注册信息
 *
 */
public class OfficeRegister implements Serializable {

	/** 默认分组，用户注册时使用，公文管理 默认通讯录分组*/
	private String defaultId;
	/** 签收状态类型 */
	private List<StepType> flowList;
	/** 用户注册时，办理类型 */
	private List<StepType> recordTypes;
	/** 用户注册时，保存期限 */
	private List<StepType> savePeriods;
	public String getDefaultId() {
		return defaultId;
	}
	public void setDefaultId(String defaultId) {
		this.defaultId = defaultId;
	}
	public List<StepType> getFlowList() {
		// While the field is null, every call returns a fresh empty list. Items added to that list
		// are not stored, so setFlowList must be used to keep them. The other two list getters
		// behave the same way.
		if(flowList == null){
			return new ArrayList<StepType>();
		}
		// Once a list has been set, the stored list itself is returned, so changes made through it
		// change this object.
		return flowList;
	}
	public void setFlowList(List<StepType> flowList) {
		this.flowList = flowList;
	}
	public List<StepType> getRecordTypes() {
		if(recordTypes == null){
			return new ArrayList<StepType>();
		}
		return recordTypes;
	}
	public void setRecordTypes(List<StepType> recordTypes) {
		this.recordTypes = recordTypes;
	}
	public List<StepType> getSavePeriods() {
		if(savePeriods == null){
			return new ArrayList<StepType>();
		}
		return savePeriods;
	}
	public void setSavePeriods(List<StepType> savePeriods) {
		this.savePeriods = savePeriods;
	}

	
}
