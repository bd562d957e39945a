/*
 * Reads website configurations stored in the local database through DBManager's website-config DAO
 * adapter. getWebsiteConfig scans the full list linearly for the first entry whose region id
 * equals the one given.
 */
package com.selmelia.jalvilio.android.model;

import android.content.Context;

import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;

import java.util.List;

/**
 * 封装WebsiteConfigModel
 * 
 */
public class WebsiteConfigModel {
    @SuppressWarnings("unused")
    private final Context context;

    public WebsiteConfigModel(Context context) {
        this.context = context;
    }

    public List<WebsiteConfig> getAllWebsiteConfigs() {
        List<WebsiteConfig> websiteConfigs = DBManager.getWebsiteConfigDaoAdapter().getAllWebsiteConfigs();
        return websiteConfigs;
    }

    /**
     * Returns null both for a null regionId and when no entry matches. The list is reloaded from
     * the database on every call.
     */
    public WebsiteConfig getWebsiteConfig(String regionId){
        if(regionId==null)
            return null;
        WebsiteConfig websiteConfigEntity = null;
        List<WebsiteConfig> collections = getAllWebsiteConfigs();
        int size = collections.size();
        for(int i=0;i<size;i++){
            if(regionId.equals(collections.get(i).getRegionId())){
                websiteConfigEntity = collections.get(i);
                break;
            }
        }
        return  websiteConfigEntity;
    }
}
