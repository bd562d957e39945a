/*
 * Stores small per-app values in a private SharedPreferences file named by the constructor and
 * exposes typed getters and setters over it. Every write opens an Editor, applies one change and
 * calls commit(), so each setter persists synchronously before it returns, and nothing is batched
 * across calls. Several methods build keys by joining a fixed prefix to a caller's id, so a getter
 * only finds what the matching setter wrote with the same id. The bulk delete methods scan all
 * stored keys by prefix and remove each match through removeKey, which commits once per key.
 */
package com.selmelia.jalvilio.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class NoticeDB
{
    /**
     * Backing store for every method; it is set once at construction, so each instance reads and
     * writes only the file named by db_name.
     */
    SharedPreferences preferences;

    public NoticeDB(Context context, String db_name)
    {
        // MODE_PRIVATE keeps the file private to this app, and instances opened with the same
        // db_name see the same stored data.
        preferences = context.getSharedPreferences(db_name, Context.MODE_PRIVATE);
    }

    public void removeKey(String key)
    {
        Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public void setStringValue(String key, String value)
    {
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getStringValue(String key)
    {
        // A missing key and a stored empty string both return "" here; use hasKey to tell them
        // apart.
        return preferences.getString(key, "");
    }

    public void setBooleanValue(String key, boolean value)
    {
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanValue(String key)
    {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanValue(String key, boolean defaultValue)
    {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Performs the same write as setIntegerValue, but it is synchronized, so it cannot interleave
     * with addIntVal on the same NoticeDB instance.
     */
    public synchronized void setIntVal(String key, int value)
    {
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized void addIntVal(String key, int valueIncrease)
    {
        // Read-modify-write where a missing key counts as 0: addIntVal("k", 2) on an unset key
        // stores 2, and on a stored 3 it stores 5. The lock is per instance, so another NoticeDB
        // on the same file is not excluded, and the int addition wraps on overflow.
        int oldValue = preferences.getInt(key, 0);
        Editor editor = preferences.edit();
        editor.putInt(key, oldValue + valueIncrease);
        editor.commit();
    }

    public void setIntegerValue(String key, int value)
    {
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntegerValue(String key)
    {
        return preferences.getInt(key, 0);
    }

    public void setLongValue(String key, long value)
    {
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongValue(String key)
    {
        return preferences.getLong(key, 0);
    }

    public boolean getNoticeState(String id)
    {
        // Unlike getBooleanValue, this treats a missing id as true.
        return preferences.getBoolean(id, true);
    }

    public String getPhotoUrl()
    {
        return preferences.getString("url", "");
    }

    public void setPhotoUrl(final String url)
    {
        Editor editor = preferences.edit();
        editor.putString("url", url);
        editor.commit();
    }

    public boolean getNoticeClosed(String userId)
    {
        // The key is the prefix joined to userId, so userId "42" reads notice_is_close42. An unset
        // user reads as true, while getAdvertClosed defaults to false.
        return preferences.getBoolean("notice_is_close" + userId, true);
    }

    public void setNoticeClosed(String userId, final boolean type)
    {
        Editor editor = preferences.edit();
        editor.putBoolean("notice_is_close" + userId, type);
        editor.commit();
    }

    public boolean getAdvertClosed()
    {
        return preferences.getBoolean("advertisement_is_close", false);
    }

    public void setAdvertClosed(final boolean advertisement_is_close)
    {
        Editor editor = preferences.edit();
        editor.putBoolean("advertisement_is_close", advertisement_is_close);
        editor.commit();
    }

    public String getNoticeId(String userId)
    {
        // Pairs with setNoticeId under the notice_Id prefix; a user with nothing stored gets "".
        return preferences.getString("notice_Id" + userId, "");
    }

    public void setNoticeId(String userId, final String id)
    {
        Editor editor = preferences.edit();
        editor.putString("notice_Id" + userId, id);
        editor.commit();
    }

    // 获取订阅的最新更新时间
    public long getSubMenuDate(String key)
    {
        // Stored under subscription_ plus the key; 0 means no time has been saved.
        return preferences.getLong("subscription_" + key, 0);
    }

    // 保存订阅的最新更新时间
    public void setSubMenuDate(String key, long value)
    {
        Editor editor = preferences.edit();
        editor.putLong("subscription_" + key, value);
        editor.commit();
    }

    public long getStartDate(String model)
    {
        // Stored under start_ plus the model; 0 means no start time has been saved for that model.
        return preferences.getLong("start_" + model, 0);
    }

    public void setStartDate(String model, long lastTime)
    {
        Editor editor = preferences.edit();
        editor.putLong("start_" + model, lastTime);
        editor.commit();
    }

    public long getLearningDate(String key)
    {
        return preferences.getLong("learning_update_" + key, 0);
    }

    // 保存最新更新时间
    public void setLearningDate(String key, long value)
    {
        Editor editor = preferences.edit();
        editor.putLong("learning_update_" + key, value);
        editor.commit();
    }

    // 删除评论、回复、聊天草稿、学习圈等缓存
    public void deleteAllCache()
    {
        // Each matching key is removed with its own commit, so clearing many cached entries writes
        // the file once per key.
        for (String key : preferences.getAll().keySet())
        {
            boolean match = (key.startsWith("comment_") || key.startsWith("reply_") || key.startsWith("chat_draft") || key.startsWith("LearningCircle") || key.startsWith("load.classmember.time:"));
            if (match)
            {
                removeKey(key);
            }
        }

        // Removed whether or not the key exists; removing an absent key leaves the stored data as
        // it was.
        removeKey("log.upload.time");
    }

    /**
     * 根据前缀删除
     */
    public void deleteStartWith(String ...prefix){
        
        // A key is removed if it starts with any of the given prefixes; calling with no prefixes
        // removes nothing.
        for (String key : preferences.getAll().keySet())
        {
            boolean match = false;
            for(String p : prefix){
                 if(key.startsWith(p)){
                     match = true;
                     break;
                 }
            }
            
            if (match)
            {
                removeKey(key);
            }
        }
    }
    
    // 删除学习圈模块的缓存
    public void deleteLearningCircleCache(String pre, String userId)
    {
        for (String key : preferences.getAll().keySet())
        {
            // This is a prefix match, so pre "Msg" with userId "7" also removes keys for user
            // "70", such as LearningCircleMsg70….
            boolean match = key.startsWith("LearningCircle" + pre + userId);
            if (match)
            {
                removeKey(key);
            }
        }
    }

    /**
     * 返回所有置顶时间
     */
    public Map<String, Long> getAllTopTime(){
        Map<String, Long> topers = new HashMap<String, Long>();
        for (String key : preferences.getAll().keySet())
        {
            // Values are read with getLong, so every ATT, CTT or PTT key must hold a long; any
            // other stored type makes getLong throw ClassCastException.
            if (key.startsWith("ATT") || key.startsWith("CTT") || key.startsWith("PTT"))
            {
                topers.put(key, preferences.getLong(key, 0));
            }
        }
        return topers;
    }

    /**
     * 通过key 查询是否存在
     */
	public boolean hasKey(String key) {
		// True even when the stored value equals a getter's default, which the getters alone
		// cannot show.
		return preferences.contains(key);
	}
}
