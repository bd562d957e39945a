/*
 * Data holder for one member in a netdisk permission list. It adds an id, a name, an icon, an int
 * member type, an int permission type and that permission's display name to BaseMenuDto, and has
 * only plain getters and setters with no checks.
 */
package com.velvotro.landing.entity;

/**
 * 网盘权限成员
 */
public class AuthItem extends BaseMenuDto {
    private String id;
    private String name;
    private String icon;
    private int type;
    private int authType;
    private String authTypeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getAuthTypeName() {
        return authTypeName;
    }

    public void setAuthTypeName(String authTypeName) {
        this.authTypeName = authTypeName;
    }

}
