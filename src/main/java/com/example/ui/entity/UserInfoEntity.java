/*
 * Holds one signed-in user's profile: a token, ids for user, school, class and grade, display
 * texts, contact data and membership fields. It lets the profile pass between Android components
 * as a Parcel. Most fields are private with getter/setter pairs, while isVip and appAvater are
 * public fields with no accessors. writeToParcel and the protected Parcel constructor move all
 * sixteen fields in one fixed order, and toString prints every one of them.
 */
package com.example.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class UserInfoEntity implements Parcelable
{
    private String User_Token;
    private String id;
    private String user_id;
    private String school_id;
    private String class_id;
    private String grade_id;
    private String school_id_text;
    private String class_id_text;
    private String avatar;//头像地址
    private String username;
    private String truename;
    private String mobile;
    private String vip_endtime;
    private String vip_use_code;
    /**
     * Membership flag kept as an int rather than a boolean. It is public with no getter or setter,
     * and it is still parcelled and printed like the private fields.
     */
    public int isVip;
    /**
     * Public with no accessors; parcelled as the last string after isVip.
     */
    public String appAvater;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getSchool_id()
    {
        return school_id;
    }

    public void setSchool_id(String school_id)
    {
        this.school_id = school_id;
    }

    public String getGrade_id()
    {
        return grade_id;
    }

    public void setGrade_id(String grade_id)
    {
        this.grade_id = grade_id;
    }

    /**
     * Every read writes the current class_id to the warning log under "sample_tag", so frequent
     * callers produce a log line each time.
     */
    public String getClass_id()
    {
        Log.w("sample_tag", "getClass_id class_id: " + class_id);
        return class_id;
    }

    public void setClass_id(String class_id)
    {
        // Logs the incoming value at warning level before storing it, which also records null
        // assignments.
        Log.w("sample_tag", "setClass_id class_id: " + class_id);
        this.class_id = class_id;
    }

    public String getSchool_id_text()
    {
        return school_id_text;
    }

    public void setSchool_id_text(String school_id_text)
    {
        this.school_id_text = school_id_text;
    }

    public String getClass_id_text()
    {
        return class_id_text;
    }

    public void setClass_id_text(String class_id_text)
    {
        this.class_id_text = class_id_text;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getTruename()
    {
        return truename;
    }

    public void setTruename(String truename)
    {
        this.truename = truename;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getUser_Token()
    {
        return User_Token;
    }

    public void setUser_Token(String user_Token)
    {
        // The field name starts with a capital letter and differs from the parameter, so the
        // assignment needs no "this." qualifier.
        User_Token = user_Token;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getVip_use_code()
    {
        return vip_use_code;
    }

    public void setVip_use_code(String vip_use_code)
    {
        this.vip_use_code = vip_use_code;
    }

    public String getVip_endtime()
    {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime)
    {
        this.vip_endtime = vip_endtime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Fourteen strings, then the isVip int, then appAvater. The Parcel constructor must read
        // in exactly this sequence, or every later field shifts into the wrong slot.
        dest.writeString(this.User_Token);
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.school_id);
        dest.writeString(this.class_id);
        dest.writeString(this.grade_id);
        dest.writeString(this.school_id_text);
        dest.writeString(this.class_id_text);
        dest.writeString(this.avatar);
        dest.writeString(this.username);
        dest.writeString(this.truename);
        dest.writeString(this.mobile);
        dest.writeString(this.vip_endtime);
        dest.writeString(this.vip_use_code);
        // The only int in the sequence; reading it with readString on the other side would break
        // everything that follows.
        dest.writeInt(this.isVip);
        dest.writeString(this.appAvater);
    }

    public UserInfoEntity()
    {
    }

    /**
     * Mirrors writeToParcel one read per write. Adding a field means adding it at the same
     * position in both methods.
     */
    protected UserInfoEntity(Parcel in)
    {
        this.User_Token = in.readString();
        this.id = in.readString();
        this.user_id = in.readString();
        this.school_id = in.readString();
        this.class_id = in.readString();
        this.grade_id = in.readString();
        this.school_id_text = in.readString();
        this.class_id_text = in.readString();
        this.avatar = in.readString();
        this.username = in.readString();
        this.truename = in.readString();
        this.mobile = in.readString();
        this.vip_endtime = in.readString();
        this.vip_use_code = in.readString();
        this.isVip = in.readInt();
        this.appAvater = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild UserInfoEntity objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserInfoEntity> CREATOR = new Parcelable.Creator<UserInfoEntity>()
    {
        @Override
        public UserInfoEntity createFromParcel(Parcel source)
        {
            return new UserInfoEntity(source);
        }

        @Override
        public UserInfoEntity[] newArray(int size)
        {
            return new UserInfoEntity[size];
        }
    };

    @Override
    public String toString()
    {
        // Includes every field, among them User_Token and mobile, so logging this string writes
        // them out in full.
        return "UserInfoEntity{" +
                "User_Token='" + User_Token + '\'' +
                ", id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", school_id='" + school_id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", school_id_text='" + school_id_text + '\'' +
                ", class_id_text='" + class_id_text + '\'' +
                ", avatar='" + avatar + '\'' +
                ", username='" + username + '\'' +
                ", truename='" + truename + '\'' +
                ", mobile='" + mobile + '\'' +
                ", vip_endtime='" + vip_endtime + '\'' +
                ", vip_use_code='" + vip_use_code + '\'' +
                ", isVip=" + isVip +
                ", appAvater=" + appAvater +
                '}';
    }
}
