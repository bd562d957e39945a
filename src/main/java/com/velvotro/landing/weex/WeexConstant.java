/*
 * String keys for the Weex layer: two top-level keys and, in NAME, the attribute names the map
 * component binds to setters.
 */
package com.velvotro.landing.weex;

public class WeexConstant {
    public static final String CLASS_ID = "classId";

    public static final String TICKET = "ticket";

    public interface NAME {
        /**
         * 地图中点
         */
        String CENTER = "center";
        /**
         * 缩放级别
         */
        String ZOOM = "zoom";
        /**
         * 是否支持缩放
         */
        String SCALE = "scale";
    }
}
