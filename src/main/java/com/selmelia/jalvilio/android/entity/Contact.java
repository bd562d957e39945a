/*
 * Phone address book entry built on BaseMenuDto, where the constructor fixes name and number,
 * which have no setters, while the pinyin and first-letter fields start null and are filled in
 * later through their setters.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 手机通讯录联系人
 */
public class Contact extends BaseMenuDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String phoneName;
    private String phoneNumber;
    private String pinYin;
    private String firstLetter;

    /**
     * Leaves pinYin and firstLetter null, so any reader of them must handle null until the setters
     * have run.
     */
    public Contact(String phoneName, String phoneNumber) {
        this.phoneName = phoneName;
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
