/*
 * Pairs a category string with a list of answer detail entries, built either from JSON through
 * objectFromData or as the result type of getCompleteAnswerDetail. Neither field has an
 * annotation, so Gson matches the JSON keys to the field names category and content.
 */
package com.ixnevel.corelib.core.network.service.task;

import com.google.gson.Gson;
import com.ixnevel.corelib.core.network.service.task.entity.XSAnswerDetailEntity;

import java.util.List;

public class XSAnswerDetailAllEntity {

    private String category;

    private List<XSAnswerDetailEntity> content;

    public static XSAnswerDetailAllEntity objectFromData(String str) {

        return new Gson().fromJson(str, XSAnswerDetailAllEntity.class);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<XSAnswerDetailEntity> getContent() {
        return content;
    }

    public void setContent(List<XSAnswerDetailEntity> content) {
        this.content = content;
    }


}
