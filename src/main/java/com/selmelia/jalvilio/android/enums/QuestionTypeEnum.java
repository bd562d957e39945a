/*
 * Defines six question kinds with codes 1 to 6, each with a Chinese label and a group number from
 * getType. The first three (choice, fill-in, question and answer) are group 0, and the last three
 * (word, sentence, text) are group 1. Static helpers look up a constant or label by code and list
 * all codes.
 */
package com.selmelia.jalvilio.android.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题类型
 */
public enum QuestionTypeEnum {

    XZT {
        public int getValue() {
            return 1;
        }

        // Returns group 0 for XZT, TKT and WDT and group 1 for DC, JZ and KW, so callers can split
        // the six kinds into two sets by this value.
        public int getType(){
            return 0;
        }

        public String getNameValue() {
            return XZT_TAB;
        }
    },
    TKT {
        public int getValue() {
            return 2;
        }

        public int getType(){
            return 0;
        }

        public String getNameValue() {
            return TKT_TAB;
        }
    },
    WDT {
        public int getValue() {
            return 3;
        }

        public int getType(){
            return 0;
        }

        public String getNameValue() {
            return WDT_TAB;
        }
    },
    DC {
        public int getValue() {
            return 4;
        }

        public int getType(){
            return 1;
        }

        public String getNameValue() {
            return DC_TAB;
        }
    },
    JZ {
        public int getValue() {
            return 5;
        }

        public int getType(){
            return 1;
        }

        public String getNameValue() {
            return JZ_TAB;
        }
    },
    KW {
        public int getValue() {
            return 6;
        }

        public int getType(){
            return 1;
        }

        public String getNameValue() {
            return KW_TAB;
        }
    };
    private static final String XZT_TAB = "选择题";
    private static final String TKT_TAB = "填空题";
    private static final String WDT_TAB = "问答题";
    private static final String DC_TAB = "单词";
    private static final String JZ_TAB = "句子";
    private static final String KW_TAB = "课文";

    public abstract int getValue();

    public abstract String getNameValue();

    public abstract int getType();

    /**
     * Searches the constants one by one for the code and returns null for anything outside 1 to 6,
     * including 0.
     */
    public static QuestionTypeEnum get(int value) {
        for (QuestionTypeEnum qte : QuestionTypeEnum.values()) {
            if (qte.getValue() == value) {
                return qte;
            }
        }
        return null;
    }

    /**
     * Performs the same search but yields the label, or an empty string when nothing matches.
     */
    public static String getNameValue(int value) {
        for (QuestionTypeEnum qte : QuestionTypeEnum.values()) {
            if (qte.getValue() == value) {
                return qte.getNameValue();
            }
        }
        return "";
    }

    /**
     * Builds a new list from values() on each call, so it holds [1, 2, 3, 4, 5, 6] in declaration
     * order and changes to it do not affect later calls.
     */
    public static List<Integer> getValueList() {
        List<Integer> list = new ArrayList<>();

        QuestionTypeEnum[] qtes =  QuestionTypeEnum.values();

        for (QuestionTypeEnum qte: qtes) {
            list.add(qte.getValue());
        }

        return list;
    }
}
