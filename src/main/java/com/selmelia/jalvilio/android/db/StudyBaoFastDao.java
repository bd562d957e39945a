/*
 * Caches per-user app entries in the study_work_recommend table and serves them as the home page
 * list, keyword searches, single lookups and a grouping by category. batchAddStudyBaoRecommend
 * only appends rows, so replacing a user's list means calling removeStudyBaoRecommendByUserId
 * first. All reads share the multiRowMapper field, and the single-row mapper delegates to it, so a
 * column change is made in one place. Each list query orders rows by display_order.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用管理
 */
public class StudyBaoFastDao extends BasicDao2
{

    /**
     * Run through update() rather than a delete helper, with the owner as its only argument.
     */
    private static final String SQL_DELETE_STUDY_BAO_FAST_BY_USER_ID = "DELETE FROM study_work_recommend WHERE owner_user_id = ?";

    public void batchAddStudyBaoRecommend(List<StudyBaoFast> datas)
    {
        // An empty list returns before any insert is attempted.
        if (Validators.isEmpty(datas))
        {
            return;
        }

        List<ContentValues> ls = new ArrayList<ContentValues>();
        for (StudyBaoFast sbfast : datas)
        {
            ls.add(sbfast.toContentValues());
        }
        insertBatch("study_work_recommend", null, ls);
    }

    public void removeStudyBaoRecommendByUserId(String ownerUserId)
    {
        // Unlike the search and lookup methods, nothing checks the owner id for emptiness before
        // deleting.
        update(SQL_DELETE_STUDY_BAO_FAST_BY_USER_ID, new Object[] { ownerUserId });
    }

    /**
     * 根据userId獲取首页显示的应用
     */
    public List<StudyBaoFast> findIndexRecommendList(String ownerUserId)
    {
        // Only rows flagged home_page = 1 are returned. As with the remove method, the owner id is
        // not checked for emptiness.
        String sql = "SELECT * FROM study_work_recommend WHERE owner_user_id = ? AND "
                + "home_page = 1 ORDER BY display_order";

        return query(sql, new String[] { ownerUserId }, multiRowMapper);
    }

    /**
     * 根据userId搜索app
     */
    public List<StudyBaoFast> findRecommendListByUserId(String ownerUserId, String keyWord)
    {
        if (Validators.isEmpty(ownerUserId))
        {
            // Collections.emptyList() is immutable, so callers must not add to this result.
            return Collections.emptyList();
        }

        // A missing keyword becomes "", giving the pattern %%, which matches every row of the
        // owner with a non-null app_name. The keyword "math" becomes %math%. A % or _ typed in the
        // keyword acts as a LIKE wildcard because it is not escaped.
        keyWord = !Validators.isEmpty(keyWord) ? keyWord : "";

        String sql = "SELECT * FROM study_work_recommend WHERE owner_user_id = ? AND app_name LIKE ? ORDER BY display_order";

        return query(sql, new String[] { ownerUserId, "%" + keyWord + "%" }, multiRowMapper);
    }

    public StudyBaoFast findApp(String ownerUserId, String appId)
    {
        if (Validators.isEmpty(ownerUserId) || Validators.isEmpty(appId))
        {
            return null;
        }

        String sql = "SELECT * FROM study_work_recommend WHERE owner_user_id = ? AND app_id = ?";

        return query(sql, new String[] { ownerUserId, appId }, singleRowMapper);
    }

    public Map<Integer, List<StudyBaoFast>> findRecommendMap(String ownerUserId, String keyWord)
    {
        if (Validators.isEmpty(ownerUserId))
        {
            return Collections.emptyMap();
        }

        keyWord = !Validators.isEmpty(keyWord) ? keyWord : "";

        // The subquery drops apps whose category_id has no matching id in app_category.
        String sql = "SELECT * FROM study_work_recommend WHERE category_id IN (SELECT id FROM app_category"
                + ") AND owner_user_id = ? AND app_name LIKE ? ORDER BY display_order";

        List<StudyBaoFast> datas = query(sql, new String[] { ownerUserId, "%" + keyWord + "%" }, multiRowMapper);

        if (Validators.isEmpty(datas))
        {
            // Both empty cases return the immutable Collections.emptyMap().
            return Collections.emptyMap();
        }

        Map<Integer, List<StudyBaoFast>> retMap = new HashMap<Integer, List<StudyBaoFast>>();
        // Rows arrive in display_order and each one is appended to its category's list, so order
        // holds within a category. Rows (3,A), (5,B), (3,C) give {3:[A,C], 5:[B]}. The HashMap
        // keeps no order among categories.
        for (StudyBaoFast studyBaoFast : datas)
        {
            int categoryId = studyBaoFast.getCategoryId();

            if (retMap.containsKey(categoryId))
            {
                List<StudyBaoFast> studyBaoFasts = retMap.get(categoryId);
                studyBaoFasts.add(studyBaoFast);
                retMap.put(categoryId, studyBaoFasts);
            }
            else
            {
                List<StudyBaoFast> studyBaoFasts = new ArrayList<StudyBaoFast>();
                studyBaoFasts.add(studyBaoFast);
                retMap.put(categoryId, studyBaoFasts);
            }
        }

        return retMap;
    }

    /**
     * Instance fields are initialized at construction, so both mappers exist before any query
     * method can run.
     */
    private MultiRowMapper<StudyBaoFast> multiRowMapper = new MultiRowMapper<StudyBaoFast>()
    {
        @Override
        public StudyBaoFast mapRow(Cursor cursor, int rowNum) throws SQLException
        {
            StudyBaoFast studyBaoFast = new StudyBaoFast();
            studyBaoFast.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
            studyBaoFast.setOwnerUserId(cursor.getString(cursor.getColumnIndex("owner_user_id")));
            studyBaoFast.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
            studyBaoFast.setAppLogo(cursor.getString(cursor.getColumnIndex("app_logo")));
            studyBaoFast.setAppUrl(cursor.getString(cursor.getColumnIndex("app_url")));
            studyBaoFast.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
            studyBaoFast.setAppPackage(cursor.getString(cursor.getColumnIndex("app_package")));
            studyBaoFast.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            studyBaoFast.setInitType(cursor.getInt(cursor.getColumnIndex("init_type")));

            studyBaoFast.setIsOAuth(cursor.getInt(cursor.getColumnIndex("is_oauth")));
            studyBaoFast.setAppFixedValue(cursor.getString(cursor.getColumnIndex("app_fixed_value")));
            studyBaoFast.setLoginParam(cursor.getString(cursor.getColumnIndex("login_param")));
            studyBaoFast.setCode(cursor.getString(cursor.getColumnIndex("app_code")));
            studyBaoFast.setFeeType(cursor.getInt(cursor.getColumnIndex("fee_type")));

            studyBaoFast.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));

            studyBaoFast.setInfoUrl(cursor.getString(cursor.getColumnIndex("info_url")));
            studyBaoFast.setExperiencePermit(cursor.getInt(cursor.getColumnIndex("experience_permit")));
            studyBaoFast.setDisplayOrder(cursor.getInt(cursor.getColumnIndex("display_order")));
            studyBaoFast.setBarColor(cursor.getString(cursor.getColumnIndex("bar_color")));
            // Only a stored 1 maps to true; 0, 2 or any other value gives false.
            studyBaoFast.setBarHidden(cursor.getInt(cursor.getColumnIndex("bar_hidden")) == 1 ? true : false);
            studyBaoFast.setCustomBack(cursor.getInt(cursor.getColumnIndex("custom_back")) == 1 ? true : false);
            studyBaoFast.setUnSupportSystemVersion(cursor.getString(cursor.getColumnIndex("unsupport_system_version")));
            studyBaoFast.setHomePage(cursor.getInt(cursor.getColumnIndex("home_page")));
            return studyBaoFast;
        }
    };

    private SingleRowMapper<StudyBaoFast> singleRowMapper = new SingleRowMapper<StudyBaoFast>()
    {
        @Override
        public StudyBaoFast mapRow(Cursor cursor) throws SQLException
        {
            // Delegates with rowNum 0, which the multi-row mapping never reads.
            return multiRowMapper.mapRow(cursor, 0);
        }
    };
}
