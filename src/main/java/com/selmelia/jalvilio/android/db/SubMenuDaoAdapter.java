/*
 * Stores and reads a subscription account's menu setup in two tables: one appstore_sub_data row
 * per publicId, plus appstore_sub_menu rows holding both top-level and second-level entries.
 * Writing flattens the SubData tree into rows stamped with the publicId. Reading loads the flat
 * rows in displayOrder and rebuilds the two-level tree by matching firstMenuId. modifySubMenu
 * replaces a whole setup by deleting every row for the publicId and then adding the new data.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.subscription.SubData;
import com.selmelia.jalvilio.android.entity.subscription.SubMenu;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SubMenuDaoAdapter extends BasicDao2
{
    /**
     * Reads the header row for one publicId; the selected column names must match those read in
     * getSubData.
     */
    private static final String FIND_SUB_DATA = "SELECT publicId, appoint, menuEnable, updatestamp FROM appstore_sub_data where publicId = ?";

    /**
     * Returns top-level and second-level entries together in displayOrder, and getSubMenu keeps
     * that order when it regroups them.
     */
    private static final String FIND_SUB_MENU = "SELECT publicId, firstMenuId, secondMenuId, menuName, displayOrder, eventType, content, creationTime FROM appstore_sub_menu where publicId = ? order by displayOrder";
    
     /**
     * 新增订阅号菜单信息
     */
    public boolean addSubMenu(SubData subData, String publicId)
    {
        // An empty publicId writes nothing and returns false; otherwise the method returns true
        // once its inserts are issued.
        if (Validators.isEmpty(publicId))
        {
            return false;
        }
        // The id is written into the caller's SubData and into each SubMenu before conversion, so
        // the passed objects are changed and every row carries this publicId.
        subData.setId(publicId);
        insert("appstore_sub_data", null, subData.toContentValues());
        
        // 新增主菜单
        List<ContentValues> firstMenus = new ArrayList<ContentValues>();
        if(subData.getSubMenuList() != null){
        	for(SubMenu subMenu : subData.getSubMenuList()){
        		subMenu.setPublicId(publicId);
        		firstMenus.add(subMenu.toContentValues());
        		// 新增二级菜单
        		List<SubMenu> secondMenu = subMenu.getSecondMenuList();
        		List<ContentValues> secondMenus = new ArrayList<ContentValues>();
        		if(secondMenu != null){
        			for(SubMenu sub : secondMenu){
        				sub.setPublicId(publicId);
        				secondMenus.add(sub.toContentValues());
        			}
        			// Each top-level entry's children are batch-inserted as soon as that entry is
        			// visited, so all second-level rows reach the table before the single batch of
        			// top-level rows below.
        			insertBatch("appstore_sub_menu", null, secondMenus);
        		}
        	}
        	insertBatch("appstore_sub_menu", null, firstMenus);
        }
        return true;
    }
    
    /**
     * 删除指定菜单的信息
     * @param appId
     */
    public void deleteSubMenu(String appId){
        // Menu rows are removed before the header row, and both deletes match on publicId.
        delete("appstore_sub_menu", "publicId=?", new String[] { appId });
        delete("appstore_sub_data", "publicId=?", new String[] { appId });
    }
    
    
    /**
     * 更新菜单信息
     * @param subData
     * @param publicId
     */
    public void modifySubMenu(SubData subData, String publicId){
    	if (Validators.isEmpty(publicId))
        {
            return;
        }
    	// Replacement is delete-then-add, so any menu entry absent from subData disappears; the
    	// boolean from addSubMenu is dropped.
    	deleteSubMenu(publicId);
    	addSubMenu(subData, publicId);
    }
    
   
    /**
     * 获取订阅号信息
     */
    public SubData getSubData(String publicId)
    {
        // An empty publicId yields null rather than an empty SubData.
        if (Validators.isEmpty(publicId))
        {
            return null;
        }
        return query(FIND_SUB_DATA, new String[] { publicId }, new SingleRowMapper<SubData>()
        {
            public SubData mapRow(Cursor cursor) throws SQLException
            {
                SubData record = new SubData();
                record.setId(cursor.getString(cursor
                    .getColumnIndex("publicId")));
                record.setAppoint(cursor.getString(cursor.getColumnIndex("appoint")));
                record.setMenuEnable(cursor.getInt(cursor
                    .getColumnIndex("menuEnable")));
                record.setUpdatestamp(cursor.getString(cursor.getColumnIndex("updatestamp")));
                return record;
            }
        });
    }
    
    /**
     * 获取菜单信息
     * @param appId
     */
    public List<SubMenu> getSubMenu(String appId)
    {
        if (Validators.isEmpty(appId))
        {
            return null;
        }
        
        // Flat rows: a row with an empty secondMenuId is treated as top-level, and any other row
        // as a child of the top-level entry with the same firstMenuId.
        List<SubMenu> result = query(FIND_SUB_MENU, new String[] { appId }, new MultiRowMapper<SubMenu>()
        {
            public SubMenu mapRow(Cursor cursor, int rowNum)
                    throws SQLException
            {
                SubMenu record = new SubMenu();
                record.setPublicId(cursor.getString(cursor
                        .getColumnIndex("publicId")));
                record.setFirstMenuId(cursor.getString(cursor
                        .getColumnIndex("firstMenuId")));
                record.setSecondMenuId(cursor.getString(cursor.getColumnIndex("secondMenuId")));
                record.setMenuName(cursor.getString(cursor.getColumnIndex("menuName")));
                record.setDisplayOrder(cursor.getInt(cursor.getColumnIndex("displayOrder")));
                record.setEventType(cursor.getInt(cursor.getColumnIndex("eventType")));
                record.setContent(cursor.getString(cursor.getColumnIndex("content")));
                record.setCreationTime(cursor.getLong(cursor
                        .getColumnIndex("creationTime")));
                return record;
            }
        });
        
        List<SubMenu> operateResult = new ArrayList<SubMenu>();
        // 处理数据
        for(SubMenu sub : result){
        	List<SubMenu> second = new ArrayList<SubMenu>();
        	if(StringUtils.isEmpty(sub.getSecondMenuId())){
        		for(SubMenu sec : result){
        			if(sec.getFirstMenuId().equals(sub.getFirstMenuId())&& !StringUtils.isEmpty(sec.getSecondMenuId())){
        				second.add(sec);
        			}
        			// The same list object is assigned on every pass, so it is complete once the
        			// scan ends; a child whose top-level row is missing never appears in the
        			// result.
        			sub.setSecondMenuList(second);
        		}
        		operateResult.add(sub);
        	}
        }
        
        return operateResult;
    }
}
