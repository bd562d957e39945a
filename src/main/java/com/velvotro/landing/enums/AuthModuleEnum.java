/*
 * Permission module kinds; each constant overrides getCode with a number from 1 to 4 and
 * getDescription with a Chinese label.
 */
package com.velvotro.landing.enums;

/**
 * @Description: 权限模块类型
 */
public enum AuthModuleEnum {

    /**
     * 空间管理
     */
    SPACE_MANAGE {
        @Override
        public int getCode() {
            return 1;
        }

        @Override
        public String getDescription() {
            return "空间管理";
        }
    },
    /**
     * 权限管理
     */
    AUTH_MANAGE {
        @Override
        public int getCode() {
            return 2;
        }

        @Override
        public String getDescription() {
            return "权限管理";
        }
    },
    /**
     *  文件夹管理
     */
    FOLDER_MANAGE {
        @Override
        public int getCode() {
            return 3;
        }

        @Override
        public String getDescription() {
            return "文件夹管理";
        }
    },

    /**
     * 文件管理
     */
    FILE_MANAGE {
        @Override
        public int getCode() {
            return 4;
        }

        @Override
        public String getDescription() {
            return "文档管理";
        }
    };

    /**
     * No lookup from a code back to a constant exists here, so callers that need one must compare
     * getCode against each entry of values().
     */
    public abstract int getCode();
    public abstract String getDescription();
}
