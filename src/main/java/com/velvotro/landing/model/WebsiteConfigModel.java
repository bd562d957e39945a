/*
 * Finds a stored WebsiteConfig by user id and region id. It loads every config saved for the user
 * from the database adapter and returns the first one whose region id matches.
 */
package com.velvotro.landing.model;

import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.WebsiteConfig;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.List;

public class WebsiteConfigModel {
    /**
     * 取出用户的全部WebsiteConfig
     *
     * @param loginUserId 用户id
     */
    private List<WebsiteConfig> getAllWebsiteConfigs(String loginUserId) {
        if (Validators.isEmpty(loginUserId)) {
            return new ArrayList<WebsiteConfig>();
        }
        return DBManager.getWebsiteConfigDaoAdapter().getAllWebsiteConfigs(loginUserId);
    }

    /**
     * Returns null when either id is empty, when the user has no stored configs or when no region
     * matches; null entries are skipped.
     */
    public WebsiteConfig getWebsiteConfig(String loginUserId, String regionId) {
        if (Validators.isEmpty(loginUserId) || Validators.isEmpty(regionId)) {
            return null;
        }

        List<WebsiteConfig> allWebsiteConfigs = getAllWebsiteConfigs(loginUserId);
        if (Validators.isEmpty(allWebsiteConfigs)) {
            return null;
        }
        for (WebsiteConfig allWebsiteConfig : allWebsiteConfigs) {
            if (allWebsiteConfig == null) {
                continue;
            }
            if (regionId.equals(allWebsiteConfig.getRegionId())) {
                return allWebsiteConfig;
            }
        }
        return null;
    }

}
