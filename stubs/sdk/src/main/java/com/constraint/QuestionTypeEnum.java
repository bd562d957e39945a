/*
 * Stand-in for the XS speech evaluation SDK's question kinds (com.constraint.QuestionTypeEnum):
 * the core types the code asks for.
 */
package com.constraint;

public enum QuestionTypeEnum {
    EN_SENT_SCORE("en.sent.score"),
    EN_PRED_SCORE("en.pred.score");

    private final String value;

    QuestionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
