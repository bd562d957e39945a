/*
 * Names the cloud-drive operations, each with a fixed integer code from 1 to 9 and a Chinese
 * label. getCode supplies the number that goes into permission keys, so changing a code breaks the
 * lookup of stored permissions.
 */
package com.velvotro.landing.enums;

/**
 * 网盘操作；权限配置中的键为 "模块编码_操作编码"（见 {@link AuthModuleEnum}）
 */
public enum DocOperateEnum {

    UPLOAD(1, "上传"),
    DOWNLOAD(2, "下载"),
    WATCH(3, "查看"),
    RENAME(4, "重命名"),
    MOVE(5, "移动"),
    COPY(6, "复制"),
    DELETE(7, "删除"),
    AUTH_SET(8, "权限设置"),
    MEMBER_MANAGE(9, "成员管理");

    private final int code;
    private final String description;

    DocOperateEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
