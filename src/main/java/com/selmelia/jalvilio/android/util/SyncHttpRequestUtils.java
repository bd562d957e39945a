/*
 * Walks a school's department tree with blocking HTTP posts. loadSchoolData fetches one
 * department's listing and lets JsonEntityUtils parse it. When the result has data, it stores
 * today's date in preferences and then calls itself for each child department, depth first. Each
 * level waits for its own request, so the whole walk must run off the main thread, and an
 * IOException at any level ends the rest of the walk.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.entity.Department;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.util.okHttp.OkHttpClientManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SyncHttpRequestUtils {
    
    private static final String TAG = "SyncHttpRequestUtils";
    
    
    /**
     * 同步请求，需要在异步线程中执行；递归加载各下级部门
     */
    public static void loadSchoolData(final Context context, final LoginedUser userVO, String schoolId,
                                      String deptId) throws IOException {

        String url = userVO.getWebsiteConfig().getEtohUrl() + "/user/deptList.htm";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deptId", deptId);
        params.put("schoolId", schoolId);

        HttpUtils.addCommonParams(params);
        // Blocks until the whole response body has been read into a string.
        String jsonData = OkHttpClientManager.post(url, params).body().string();
        LogUtils.debug(TAG, jsonData);
        JSONObject json = JSON.parseObject(jsonData);
        SchoolContactElement schoolContactElement = JsonEntityUtils.getSchoolContact(json, schoolId,
                userVO.getUserId(), deptId);
        
        // Only a result with data records the load day and descends into children; an empty
        // department ends this branch of the recursion.
        if (!AddressBookUtils.isNoData(schoolContactElement)) {
            // The key combines school, department and user, so each department keeps its own
            // last-load day.
            PreferenceModel.instance(AppApplication.getApplication()).saveSystemProperties(
                    PreferenceConstants.getLastLoadSchoolMemberTime(schoolId, deptId, userVO.getUserId()),
                    DateUtils.date2StringByDay(new Date()), Types.STRING);
       
        
        // Each child's deptId becomes the parent of the next call, with the same user and school.
        if (schoolContactElement.getDeptList() != null && !schoolContactElement.getDeptList().isEmpty()) {
            List<Department> departmentVOs = schoolContactElement.getDeptList();
            for (int i = 0; i < departmentVOs.size(); i++) {
                 loadSchoolData(context,userVO, schoolId, departmentVOs.get(i).getDeptId());
            }
        }
      }
    }
}
