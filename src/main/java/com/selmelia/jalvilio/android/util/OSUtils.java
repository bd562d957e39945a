/*
 * Classifies the device's system ROM into a ROM_TYPE by asking Rom's manufacturer checks in a
 * fixed order, with OTHER as the fallback.
 */
package com.selmelia.jalvilio.android.util;


/**
 * 手机系统（ROM）类型
 */
public class OSUtils {

    public enum ROM_TYPE {
        MIUI("MIUI"), EMUI("EMUI"), FLYME("FLYME"), OPPO("OPPO"), VIVO("VIVO"), OTHER("OTHER");

        private final String name;

        ROM_TYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static ROM_TYPE getRomType() {
        // Checks run in the same order as Rom.getName, and the first match wins.
        if (Rom.isEmui()) {
            return ROM_TYPE.EMUI;
        } else if (Rom.isMiui()) {
            return ROM_TYPE.MIUI;
        } else if (Rom.isFlyme()) {
            return ROM_TYPE.FLYME;
        } else if (Rom.isOppo()) {
            return ROM_TYPE.OPPO;
        } else if (Rom.isVivo()) {
            return ROM_TYPE.VIVO;
        }
        return ROM_TYPE.OTHER;
    }
}
