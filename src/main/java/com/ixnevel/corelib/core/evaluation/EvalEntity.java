/*
 * A holder for one evaluation request: the question text, the question type string and the
 * recording file path. The constructor is private, so instances come only from the static
 * factories. Those factories fill in a default path from NativeConfigs.getTaskRecordPath() and,
 * for the sentence and pre variants, a fixed type from QuestionTypeEnum. The setters can change
 * any field after creation.
 */
package com.ixnevel.corelib.core.evaluation;

import com.constraint.QuestionTypeEnum;
import com.galnerex.mrouter.core.NativeConfigs;

/**
 * desc eval entity
 * module eval
 */
public class EvalEntity {
    private String text; // 题目
    private String type; // 题目类型
    private String path; // 题目录音地址

    /***
     * 注意构造函数的权限private，成员变量之间不影响
     */
    private EvalEntity() {

    }

    /**
     * This is the only factory where the caller supplies the recording path.
     */
    public static EvalEntity newInstance(String text, String type, String path) {
        EvalEntity mEvalEntity = new EvalEntity();
        mEvalEntity.text = text;
        mEvalEntity.type = type;
        mEvalEntity.path = path;
        return mEvalEntity;
    }

    public static EvalEntity newInstance(String text, String type) {
        EvalEntity mEvalEntity = new EvalEntity();
        mEvalEntity.text = text;
        mEvalEntity.type = type;
        // The path is read from NativeConfigs when the entity is created and does not follow later
        // changes unless setPath is called.
        mEvalEntity.path = NativeConfigs.getTaskRecordPath();
        return mEvalEntity;
    }

    public static EvalEntity newSentInstance(String text) {
        EvalEntity mEvalEntity = new EvalEntity();
        mEvalEntity.text = text;
        // The type is fixed to the string value of EN_SENT_SCORE.
        mEvalEntity.type = QuestionTypeEnum.EN_SENT_SCORE.getValue();
        mEvalEntity.path = NativeConfigs.getTaskRecordPath();
        return mEvalEntity;
    }

    public static EvalEntity newPreInstance(String text) {
        EvalEntity mEvalEntity = new EvalEntity();
        mEvalEntity.text = text;
        // The type is fixed to the string value of EN_PRED_SCORE, and the path is defaulted as in
        // the other factories.
        mEvalEntity.type = QuestionTypeEnum.EN_PRED_SCORE.getValue();
        mEvalEntity.path = NativeConfigs.getTaskRecordPath();
        return mEvalEntity;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
