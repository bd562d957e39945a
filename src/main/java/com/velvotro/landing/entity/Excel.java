/*
 * Describes one spreadsheet cell by its row and column, two int codes and its text content.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * Excel单元格
 */
public class Excel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here fixes whether row and col count from 0 or 1, so readers and writers of these
     * cells must agree on it.
     */
    private int row;
    private int col;
    private int type;
    private int dataType;
    /**
     * Content is kept as text whatever dataType says.
     */
    private String content;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
