/*
 * Describes one answer option: its id, label, text and picture, the selection flag written by
 * interactive rows, and two reference strings that the comparison methods match against the id.
 */
package com.example.ui.widget.question;

import android.text.TextUtils;

public class QuestionItemEntity {

    public String id;// 选项id
    public String chooseNum;// 选项
    public String name;// 选项内容
    public String pic;// 信息内容图
    public boolean isSelect;// 是否被选中
    public boolean isDisplay;
    public String correctNum;
    public String myCorrectNum;

    /**
     * True when the user's pick equals the correct one; TextUtils.equals also returns true when
     * both are null.
     */
    public boolean isCorrect(){
        return TextUtils.equals(myCorrectNum, correctNum);
    }
    
    public boolean isCorrectItem(){
        // correctNum is compared with id, so it must hold the correct option's id rather than its
        // label.
        return TextUtils.equals(id, correctNum);
    }
    
    public boolean isMySelect(){
        return TextUtils.equals(id, myCorrectNum);
    }

    public static QuestionItemEntity instance(String id,String chooseNum, String name, String pic, String correctNum, String myCorrectNum) {
        QuestionItemEntity entity = new QuestionItemEntity();
        entity.chooseNum = chooseNum;
        entity.name = name;
        entity.pic = pic;
        entity.isSelect = false;
        entity.id = id;
        // Items made here start in display mode, so their rows show marking instead of taking
        // taps.
        entity.isDisplay = true;
        entity.correctNum = correctNum;
        entity.myCorrectNum = myCorrectNum;
        return entity;
    }

    @Override
    public String toString() {
        return "QuestionItemEntity{" +
                "chooseNum='" + chooseNum + '\'' +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", isSelect=" + isSelect +
                ", isDisplay=" + isDisplay +
                ", correctNum='" + correctNum + '\'' +
                ", myCorrectNum='" + myCorrectNum + '\'' +
                '}';
    }
}
