/*
 * Accepts the custom form fields to use for a document request.
 */
package com.evtania.app.support.components;

import com.evtania.app.support.CustomFields;

/**
 * 设置自定义表单参数
 */
public interface CustomFieldsSetter {

    void setFormFields(CustomFields fields);
}
