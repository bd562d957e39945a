/*
 * Static helpers over org.json that read a key only when has() reports it and return a fixed
 * default otherwise; they also convert between flat string maps and JSON object text. Absent keys
 * give "", 0, false or null, or the supplied default. A present value of the wrong type still
 * surfaces as the JSONException the methods declare. The AndRemove variants also delete the key
 * they read, so a second call for the same key returns the default.
 */
package com.selmelia.jalvilio.android.util;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 进行Json处理的类
 * 
 *
 */
public abstract class JsonUtils
{
    /**
     * Reads a string and deletes the key from the same object, which changes the caller's
     * JSONObject. An absent key returns "" and changes nothing.
     */
    public static String getStringAndRemove(JSONObject jsonObject, String name) throws JSONException
    {
        String value = "";
        if (jsonObject.has(name))
        {
            value = jsonObject.getString(name);
            jsonObject.remove(name);
        }
        return value;
    }
    
    /**
     * Works like getStringAndRemove but for longs. The primitive result is boxed, so the Long is
     * never null, and an absent key gives 0.
     */
    public static Long getLongAndRemove(JSONObject jsonObject, String name) throws JSONException
    {
        long value = 0L;
        if (jsonObject.has(name))
        {
            value = jsonObject.getLong(name);
            jsonObject.remove(name);
        }
        return value;
    }
    
    public static String getString(JSONObject jsonObject, String name) throws JSONException
    {
        String value = "";
        if (jsonObject.has(name))
        {
            value = jsonObject.getString(name);
        }
        return value;
    }
    
    /**
     * The default applies only when the key is absent, not when its value is empty.
     */
    public static String getString(JSONObject jsonObject, String name, String defaultValue) throws JSONException
    {
        String value = defaultValue;
        if (jsonObject.has(name))
        {
            value = jsonObject.getString(name);
        }
        return value;
    }
    
    public static int getInt(JSONObject jsonObject, String name) throws JSONException
    {
        int value = 0;
        if (jsonObject.has(name))
        {
            value = jsonObject.getInt(name);
        }
        return value;
    }
    
    public static int getInt(JSONObject jsonObject, String name, int defaultValue) throws JSONException
    {
        int value = defaultValue;
        if (jsonObject.has(name))
        {
            value = jsonObject.getInt(name);
        }
        return value;
    }
    
    public static boolean getBoolean(JSONObject jsonObject, String name) throws JSONException
    {
        boolean value = false;
        if (jsonObject.has(name))
        {
            value = jsonObject.getBoolean(name);
        }
        return value;
    }
    
    public static boolean getBoolean(JSONObject jsonObject, String name, boolean defaultValue) throws JSONException
    {
        boolean value = defaultValue;
        if (jsonObject.has(name))
        {
            value = jsonObject.getBoolean(name);
        }
        return value;
    }
    
    public static double getDouble(JSONObject jsonObject, String name) throws JSONException
    {
        double value = 0;
        if (jsonObject.has(name))
        {
            value = jsonObject.getDouble(name);
        }
        return value;
    }
    
    public static long getLong(JSONObject jsonObject, String name) throws JSONException
    {
        long value = 0;
        if (jsonObject.has(name))
        {
            value = jsonObject.getLong(name);
        }
        return value;
    }
    
    /**
     * Unlike the scalar getters, the object and array getters return null for an absent key.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String name) throws JSONException
    {
        JSONObject value = null;
        if (jsonObject.has(name))
        {
            value = jsonObject.getJSONObject(name);
        }
        return value;
    }
    
    public static JSONArray getJSONArray(JSONObject jsonObject, String name) throws JSONException
    {
        JSONArray value = null;
        if (jsonObject.has(name))
        {
            value = jsonObject.getJSONArray(name);
        }
        return value;
    }
    
    /**
     * Writes each entry as a string-valued key in one JSON object, in the map's key iteration
     * order. With a null or empty map, the stringer is never opened and is returned untouched. A
     * JSONException midway is printed, and the partly written text is returned.
     */
    public static String getJsonStringByMap(Map<String, String> map)
    {
        JSONStringer json = new JSONStringer();
        try
        {
            if (map != null && map.size() > 0)
            {
                json = json.object();
                for (String key : map.keySet())
                {
                    json = json.key(key).value(map.get(key));
                }
                json = json.endObject();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    /**
     * Parses a JSON object into a map of string values, converting each value through getString.
     * Empty input returns an empty map. A parse failure is printed and yields the entries read so
     * far, which is none when the constructor itself throws.
     */
    public static Map<String, String> getMapByJsonString(String jsonString)
    {
        Map<String, String> map = new HashMap<String, String>();
        if (Validators.isEmpty(jsonString))
        {
            return map;
        }
        try
        {
            JSONObject json = new JSONObject(jsonString);
            if (json != null)
            {
                @SuppressWarnings("unchecked")
                Iterator<String> it = json.keys();
                String key;
                while (it.hasNext())
                {
                    key = it.next();
                    map.put(key, JsonUtils.getString(json, key));
                }
            }
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return map;
    }
}
