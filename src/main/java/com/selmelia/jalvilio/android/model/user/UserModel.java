/*
 * Reads platform login users from the local database by user id through DBManager's adapters.
 * getLoginUser returns the first match or a fresh empty LoginUser. addNotExistUserByUserIds
 * collects the given ids into a set and removes those the EtohUser adapter reports as already
 * stored.
 */
package com.selmelia.jalvilio.android.model.user;

import android.content.Context;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 封装UserModel
 */
public class UserModel {

    /**
     * The context argument is not kept.
     */
    public UserModel(Context context) {
    }

    /**
     * 获取平台用户（所有）
     */
    public List<LoginUser> getLoginUsers(String userId) {
        List<LoginUser> loginUsers = DBManager.getLoginUserDaoAdapter().getLoginUsers(userId);
        return loginUsers;
    }

    /**
     * 获取平台用户
     * 
     * @return 如果不存在对应的登录用户，则返回新建的空LoginUser
     */
    public LoginUser getLoginUser(String loginedUserId) {
        List<LoginUser> users = getLoginUsers(loginedUserId);
        // When several rows match, the first one in the adapter's order is used.
        return !users.isEmpty() ? users.get(0) : new LoginUser();
    }

    /**
     * 筛选出本地DB中不存在的用户ID
     */
    public void addNotExistUserByUserIds(LoginedUser loginedUser, String... userIds) {
        if(Validators.isEmpty(userIds)) {
            return;
        }
        
        // The set drops duplicates, e.g. "a", "a", "b" becomes {a, b}.
        Set<String> userIdsSet = new HashSet<String>();
        for(String userId:userIds) {
            userIdsSet.add(userId);
        }
        
        EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();
        // A failure in the lookup is logged under "error.out" and swallowed, leaving the set
        // unreduced.
        try {
            Set<String> existUserIdsSet = etohUserDaoAdapter.getExistUserIds(userIdsSet);
            userIdsSet.removeAll(existUserIdsSet);
        }catch(Exception e) {
            LogUtils.error("error.out", e);
        }
      
    }
    
}
