/*
 * Keeps the rows of the website_config table, each identified by region_id, and offers bulk
 * delete, insert, per-region update and three kinds of reads. Writes take their column values from
 * WebsiteConfig.toContentValues. Every read shares the column mapping in MultiWebSiteConfig.
 * getAllWebsiteConifgsMap builds on getAllWebsiteConfigs, and getWebSiteConfig narrows FIND_ALL
 * with a region_id condition.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebsiteConfigDaoAdapter extends BasicDao2 {

    /**移除所有域名数据*/
    public void removeAllWebsiteConfigs() {
        // A null selection and null arguments put no row filter on the delete.
        delete("website_config", null, null);
    }

    /**插入所有域名到本地数据库*/
    public void addWebsiteConfigs(WebsiteConfig... websiteConfigs) {
        if (websiteConfigs == null || websiteConfigs.length == 0) {
            return;
        }
        for (WebsiteConfig websiteConfig : websiteConfigs) {
            // One insert runs per element, in array order, with no check for a row that already
            // has the same region_id.
            insert("website_config", null, websiteConfig.toContentValues());
        }
    }

    /**根据域名id更新域名信息*/
    public void mdoifyWebsiteConfigs(WebsiteConfig... websiteConfigs) {
        if (websiteConfigs == null || websiteConfigs.length == 0) {
            return;
        }
        for (WebsiteConfig websiteConfig : websiteConfigs) {
            ContentValues values = websiteConfig.toContentValues();
            // region_id is dropped from the values so the key column is not rewritten. It is used
            // only to pick the row in the where clause.
            values.remove("region_id");
            update("website_config", values, "region_id=?", new String[] { websiteConfig.getRegionId() });
        }
    }

    /**获取所有域名信息*/
    public List<WebsiteConfig> getAllWebsiteConfigs() {
        // FIND_ALL has no placeholders, so the argument array is null.
        return query(FIND_ALL, null, new MultiWebSiteConfig());
    }

    /**获取所有域名获取并存入Map*/
    public Map<String, WebsiteConfig> getAllWebsiteConifgsMap() {
        Map<String, WebsiteConfig> result = new HashMap<String, WebsiteConfig>();
        List<WebsiteConfig> configs = getAllWebsiteConfigs();
        // Null entries are skipped. If two rows share a region_id, the one later in the list
        // replaces the earlier one, since HashMap.put overwrites.
        for (WebsiteConfig config : configs) {
            if (config != null) {
                result.put(config.getRegionId(), config);
            }
        }
        return result;
    }

    /**根据域名id(region_id)获取域名配置信息*/
    public WebsiteConfig getWebSiteConfig(String regionId) {
        // An empty region id returns null and no query is run.
        if (Validators.isEmpty(regionId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_ALL, false);
        sqlCreator.and("region_id = ?", regionId, true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<WebsiteConfig>() {

            @Override
                public WebsiteConfig mapRow(Cursor cursor) throws SQLException {
                // Reuses the list mapper for the single row. Its mapRow ignores rowNum, so the 1
                // passed here has no effect.
                return new MultiWebSiteConfig().mapRow(cursor, 1);
            }
        });
    }

    /**
     * Only etoh_url, region_id, region_name and weixin_server_url are copied; other columns of the
     * row are ignored.
     */
    private class MultiWebSiteConfig implements MultiRowMapper<WebsiteConfig> {

        @Override
        public WebsiteConfig mapRow(Cursor cursor, int rowNum) throws SQLException {
            WebsiteConfig websiteConfig = new WebsiteConfig();
            websiteConfig.setEtohUrl(cursor.getString(cursor.getColumnIndex("etoh_url")));
            websiteConfig.setRegionId(cursor.getString(cursor.getColumnIndex("region_id")));
            websiteConfig.setRegionName(cursor.getString(cursor.getColumnIndex("region_name")));
            websiteConfig.setWeixinServerUrl(cursor.getString(cursor.getColumnIndex("weixin_server_url")));
            return websiteConfig;
        }
    }

    /**
     * Pairs each row's region_id, as the key, with a WebsiteConfig built by MultiWebSiteConfig.
     */
    @SuppressWarnings("unused")
    private class MapWebSiteConfig implements MapRowMapper<String, WebsiteConfig> {

        @Override
        public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
            return cursor.getString(cursor.getColumnIndex("region_id"));
        }

        @Override
        public WebsiteConfig mapRowValue(Cursor cursor, int rowNum) throws SQLException {
            return new MultiWebSiteConfig().mapRow(cursor, rowNum);
        }

    }

    private static final String FIND_ALL = "select * from website_config";
}
