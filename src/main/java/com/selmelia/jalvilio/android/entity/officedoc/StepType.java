/*
 * Serializable value for one selectable workflow or document-type option: the text shown in
 * content and its identifier in thisId. The no-argument constructor leaves both null, and the
 * two-argument constructor sets both.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;

/**
 * 公文流程、类型等可选项
 */
public class StepType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String thisId;

    public StepType() {
    }

    public StepType(String content, String thisId) {
        this.content = content;
        this.thisId = thisId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThisId() {
        return thisId;
    }

    public void setThisId(String thisId) {
        this.thisId = thisId;
    }
}
