/*
 * Serializable bean for account details: nickname, an int sex code, phone, current and new
 * password, and a SubjectEnum. initAccount copies data from a LoginedUser and turns its sex name
 * into the int code, and getSexStr turns that code back into text.
 */
package com.selmelia.jalvilio.android.entity;

import com.selmelia.jalvilio.android.enums.SubjectEnum;

import java.io.Serializable;

/**
 * 个人资料修改时提交的账号信息
 */
public class Account implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nickname;
    // 1男 2女
    private int sex;
    private String phone;
    private String password;
    private String newPassword;
    private SubjectEnum subject;

    /**
     * 用登录用户的资料初始化
     */
    public void initAccount(LoginedUser loginedUser) {
        // Only nickname, phone and sex are copied, and the password fields and subject keep their
        // current values.
        nickname = loginedUser.getNickName();
        phone = loginedUser.getPhone();
        // A sex name matching neither value leaves sex unchanged, so a fresh Account keeps the
        // default 0.
        if ("男".equals(loginedUser.getSexName())) {
            sex = 1;
        } else if ("女".equals(loginedUser.getSexName())) {
            sex = 2;
        }
    }

    public String getSexStr() {
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        }
        // Any code other than 1 or 2, including the default 0, gives an empty string rather than
        // null.
        return "";
    }

    public SubjectEnum getSubject() {
        return subject;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
