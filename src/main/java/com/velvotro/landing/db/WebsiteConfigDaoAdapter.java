/*
 * Reads website_config rows, which hold per-region URLs for an area type, and turns them into
 * WebsiteConfig objects. getAllWebsiteConfigs lists every row of one area type, and
 * getWebSiteConfig picks the row for one area type and region id. Both pass their SQL to the
 * inherited query method, and in both cases the mapping goes through MultiWebSiteConfig.
 */
package com.velvotro.landing.db;

import android.database.Cursor;

import com.velvotro.landing.entity.WebsiteConfig;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WebsiteConfigDaoAdapter extends BasicDao2{
	
	private static final String FIND_ALL = "select * from website_config";
	
	
	/**
	 * An empty area type yields a new empty list instead of a query, so callers get a list rather
	 * than null.
	 */
	public List<WebsiteConfig> getAllWebsiteConfigs(String areaType){
		if(Validators.isEmpty(areaType)){
			return new ArrayList<>();
		}
		String sql = FIND_ALL + " WHERE area_type = ?";
		return query(sql, new String[]{areaType}, new MultiWebSiteConfig());
	}
	
	/**
	 * Returns null when either key is empty; otherwise it filters on both area_type and region_id
	 * and maps the single row.
	 */
	public WebsiteConfig getWebSiteConfig(String areaType , String regionId){
		if(Validators.isEmpty(areaType) || Validators.isEmpty(regionId)){
			return null;
		}
		
		SqlCreator sqlCreator = new SqlCreator(FIND_ALL , false);
		sqlCreator.and("area_type = ?", areaType , true);
		sqlCreator.and("region_id = ?" , regionId , true);
		
		return query(sqlCreator.getSQL(), sqlCreator.getArgs() , new SingleRowMapper<WebsiteConfig>() {
			
			@Override
			public WebsiteConfig mapRow(Cursor cursor) throws SQLException {
				// MultiWebSiteConfig does not read its row argument, so the 1 passed here has no
				// effect on the result.
				return new MultiWebSiteConfig().mapRow(cursor, 1);
			}
		});
	}
	
	
	
	/**
	 * Copies nine columns into a WebsiteConfig. The voip_server_url column feeds setVoipUrl, so
	 * that column name and setter name differ.
	 */
	private class MultiWebSiteConfig implements MultiRowMapper<WebsiteConfig>{

		@Override
		public WebsiteConfig mapRow(Cursor cursor, int row) throws SQLException {
			WebsiteConfig websiteConfig = new WebsiteConfig();
			
			websiteConfig.setAreaType(cursor.getString(cursor.getColumnIndex("area_type")));
			websiteConfig.setRegionId(cursor.getString(cursor.getColumnIndex("region_id")));
			websiteConfig.setRegionName(cursor.getString(cursor.getColumnIndex("region_name")));
			websiteConfig.setMpUrl(cursor.getString(cursor.getColumnIndex("mp_url")));
			websiteConfig.setOpenUrl(cursor.getString(cursor.getColumnIndex("open_url")));
			websiteConfig.setOpenApiUrl(cursor.getString(cursor.getColumnIndex("open_api_url")));
			websiteConfig.setWeixinServerUrl(cursor.getString(cursor.getColumnIndex("weixin_server_url")));
			websiteConfig.setWeixinUrl(cursor.getString(cursor.getColumnIndex("weixin_url")));
			websiteConfig.setVoipUrl(cursor.getString(cursor.getColumnIndex("voip_server_url")));
			
			return websiteConfig;
		}
		
	}

}
