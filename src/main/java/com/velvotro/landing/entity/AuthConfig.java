/*
 * Carries one authentication setting for a company (a type code, a type name and a config list
 * kept as JSON text) and turns it into an auth_config row through toContentValues.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class AuthConfig implements Serializable {

	public static final String TABLE_NAME = "auth_config";

	public static final String COMPANY_ID = "company_id";
	public static final String AUTH_TYPE = "auth_type";
	public static final String AUTH_TYPE_NAME = "auth_type_name";
	/**
	 * The configListJson field is stored under this column, so the field name and column name
	 * differ.
	 */
	public static final String CONFIG_LIST = "config_list";

	/** 单位ID */
	private String companyId;
	/** 认证类型 */
	private int authType;
	/** 认证方式名称 */
	private String authTypeName;
	/**
	 * Kept as raw JSON text; nothing in this class parses it.
	 */
	private String configListJson;

	/**
	 * Writes all four fields under the column constants, with authType put in as an integer.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(COMPANY_ID, companyId);
		values.put(AUTH_TYPE, authType);
		values.put(AUTH_TYPE_NAME, authTypeName);
		values.put(CONFIG_LIST, configListJson);
		return values;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public String getAuthTypeName() {
		return authTypeName;
	}

	public void setAuthTypeName(String authTypeName) {
		this.authTypeName = authTypeName;
	}

	public String getConfigListJson() {
		return configListJson;
	}

	public void setConfigListJson(String configListJson) {
		this.configListJson = configListJson;
	}
}
