/*
 * Holds one question's title, optional title picture and answer list. Instances come only from the
 * two factories; the shorter one leaves titlePic null, which QuestionChooseView treats as no
 * picture.
 */
package com.example.ui.widget.question;

import java.util.List;

public class QuestionEntity {

    // 问题标题图
    public String titlePic;

    // 问题标题
    public String title;

    public List<QuestionItemEntity> answers;

    private QuestionEntity(String title, List<QuestionItemEntity> answers) {
        this.title = title;
        this.answers = answers;
    }

    public static QuestionEntity createEntity(String title, List<QuestionItemEntity> answers) {
        return new QuestionEntity(title, answers);
    }

    public static QuestionEntity createEntity(String title, String titlePic, List<QuestionItemEntity> answers) {
        QuestionEntity e = new QuestionEntity(title, answers);
        e.titlePic = titlePic;
        return e;
    }

}
