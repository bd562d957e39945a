/*
 * Serializable holder of one image in three sizes. s, m and l are kept exactly as passed to the
 * constructor, and nothing here checks, decodes or sizes them.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * 图片的小、中、大三种尺寸（base64）
 */
public class CircleImg implements Serializable {

    private static final long serialVersionUID = 1L;

    private String s;
    private String m;
    private String l;

    public CircleImg(String s, String m, String l) {
        this.s = s;
        this.m = m;
        this.l = l;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

}
