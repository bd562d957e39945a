/*
 * Pairs one MyChildInfo with the list of MyChildInClass entries for that child, so a child's
 * profile and classes travel together.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 孩子信息及其班级
 */
public class MyChildInfoType implements Serializable {

    private static final long serialVersionUID = 1L;

    private MyChildInfo myChildInfo;
    /**
     * The list is held by reference and is null until set; nothing checks that its entries share
     * the childId of myChildInfo.
     */
    private List<MyChildInClass> myChildInClassList;

    public MyChildInfo getMyChildInfo() {
        return myChildInfo;
    }

    public void setMyChildInfo(MyChildInfo myChildInfo) {
        this.myChildInfo = myChildInfo;
    }

    public List<MyChildInClass> getMyChildInClassList() {
        return myChildInClassList;
    }

    public void setMyChildInClassList(List<MyChildInClass> myChildInClassList) {
        this.myChildInClassList = myChildInClassList;
    }
}
