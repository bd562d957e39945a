/*
 * Describes one application module on the home page: a code, a name, a picture reference, a type,
 * a URL and a display order, each with a getter and setter.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 首页应用模块
 */
public class IndexFast implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String moduleName;
    private String modulePic;
    /**
     * moduleType is a bare int; this class does not define what each value selects, and the
     * default is 0.
     */
    private int moduleType;
    private String moduleUrl;
    /**
     * displayOrder is only stored. This class does not sort or compare instances by it, so any
     * ordering must be applied by the caller.
     */
    private int displayOrder;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModulePic() {
        return modulePic;
    }

    public void setModulePic(String modulePic) {
        this.modulePic = modulePic;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
