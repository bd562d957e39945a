/*
 * Describes one mini program by a numeric id, a string code, a name, an intro, a logo, an entry,
 * an origin and an int version.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * 小程序
 */
public class MiniProgram implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both the long id and the String code are kept as given; no link between them is enforced
     * here.
     */
    private long id;
    private String code;
    private String name;
    private String intro;
    private String logo;
    private String entry;
    private String origin;
    /**
     * Stored as an int with no comparison logic here, so any check of newer against older versions
     * happens in callers.
     */
    private int version;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
