/*
 * Defines the three group role codes, 1 to 3, and a public map from each code to its display name,
 * filled once when the class loads.
 */
package com.selmelia.jyt.sdk.helper;

import java.util.HashMap;
import java.util.Map;

public class RoleHelper {

    /**
     * 群主
     */
    public static final int       MASTER      = 1;
    /**
     * 管理员
     */
    public static final int       MANAGER     = 2;
    /**
     * 群成员
     */
    public static final int       MEMBER      = 3;

    public static Map<Integer, String> roleNameMap = new HashMap<Integer, String>();
    static {
        roleNameMap.put(RoleHelper.MASTER, "群主");
        roleNameMap.put(RoleHelper.MANAGER, "管理员");
        roleNameMap.put(RoleHelper.MEMBER, "群成员");
    }

}
