/*
 * Holds one attendance or daily health record of a user and maps it to a row of the
 * attendance_history table through toContentValues, using the column names kept as constants.
 * showHealthyData and showStepData decide from the step, calorie, distance and photo fields
 * whether a day has anything to show, and both use the isPositiveInt parser. getRequestSalt turns
 * one of the two dates into a number, chosen by the record type.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.jalvilio.android.enums.RecordFlagEnum;

import java.io.Serializable;
import java.util.Date;

public class Attendance implements Serializable {

    // 运动数据字段
    public static final String STEP = "step"; // 步数
    public static final String CALORIE = "calorie"; // 卡路里
    public static final String DISTANCE = "distance"; // 距离

    private static final long serialVersionUID = -131998566251519036L;

    public static final String TABLE_NAME = "attendance_history";

    public static final String USER_ID = "user_id";
    public static final String ATT_TIME = "att_time"; // 时间
    public static final String ATT_TYPE = "att_type"; // 签到类型
    public static final String DESCRIPTION = "description"; // 签到/签退描述
    public static final String IS_READED = "is_readed"; // 是否已读
    public static final String DATE = "date"; // 日期
    public static final String IO_TYPE = "io_type";

    public static final String PIC_URL = "pic_url";// 拍照统计路径

    /**
     * 对应的用户ID
     */
    private String userId;

    /**
     * 时间
     */
    private Date attTime;
    /**
     * 签到类型
     */
    private int attType;

    /**
     * 内容描述
     */
    private String description;

    /**
     * 是否已读
     */
    private boolean isRead;

    /**
     * 日期
     */
    private Date date;

    private int ioType;

    /**
     * 步数
     */
    private String step;

    /**
     * 卡路里
     */
    private String calorie;

    /**
     * 距离
     */
    private String distance;

    /**
     * 拍照统计路径
     */
    private String picUrl;

    /**
     * Returns a new array on each call, so a caller may change it without affecting anyone else.
     */
    public static String[] getAllColumns() {
        return new String[] { USER_ID, ATT_TIME, ATT_TYPE, DESCRIPTION, IS_READED, DATE, STEP, CALORIE, DISTANCE, PIC_URL };
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(USER_ID, userId);
        // A missing time is replaced by the moment of this call, so the row always gets a time
        // value. The Date is stored as the text that DateUtils produces.
        values.put(ATT_TIME, DateUtils.date2StringBySecond(attTime == null ? new Date() : attTime));
        values.put(ATT_TYPE, attType);
        values.put(IO_TYPE, ioType);
        values.put(DESCRIPTION, description);
        // The boolean is stored as the number 1 or 0.
        if (isRead) {
            values.put(IS_READED, 1);
        } else {
            values.put(IS_READED, 0);
        }
        // Uses the same fallback as the time: a null date becomes the moment of this call.
        values.put(DATE, DateUtils.date2StringBySecond(date == null ? new Date() : date));
        // Step, calorie and distance are stored as the strings held, without parsing. Empty or
        // non-numeric text goes into the row as it is.
        values.put(STEP, step);
        values.put(CALORIE, calorie);
        values.put(DISTANCE, distance);
        values.put(PIC_URL, picUrl);
        return values;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAttType() {
        return attType;
    }

    public void setAttType(int attType) {
        this.attType = attType;
    }

    public Date getAttTime() {
        return attTime;
    }

    public void setAttTime(Date attTime) {
        this.attTime = attTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getIoType() {
        return ioType;
    }

    public void setIoType(int ioType) {
        this.ioType = ioType;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * 健康档案每日数据是否显示
     * 
     * @return
     */
    public boolean showHealthyData() {

        // If all four fields are empty there is nothing to show. Otherwise step, calorie and
        // distance are checked in that order. One that is null, empty or not an integer
        // (for example "1.5") counts as not positive, and the checks after it still run.
        if (TextUtils.isEmpty(step) && TextUtils.isEmpty(calorie) && TextUtils.isEmpty(distance) && TextUtils.isEmpty(picUrl)) {
            return false;
        } else {
            try {
                if (isPositiveInt(step)) {
                    return true;
                }
                if (isPositiveInt(calorie)) {
                    return true;
                }
                if (isPositiveInt(distance)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Reached when no number was positive. A photo record alone still
        // makes the day visible. Example: step "0", calorie "" and picUrl set gives true.
        if (!TextUtils.isEmpty(picUrl)) {// 有照片记录
            return true;
        }
        return false;
    }

    /**
     * 当日步数是否显示
     * 
     * @return
     */
    public boolean showStepData() {
        // Same checks as showHealthyData but with no photo fallback. Example: step null and
        // calorie "20" gives true, because a step that cannot be parsed counts as not positive.
        if (TextUtils.isEmpty(step) && TextUtils.isEmpty(calorie) && TextUtils.isEmpty(distance)) {
            return false;
        } else {
            try {
                if (isPositiveInt(step)) {
                    return true;
                }
                if (isPositiveInt(calorie)) {
                    return true;
                }
                if (isPositiveInt(distance)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Parses a decimal integer and reports whether it is above zero. null, "", "0", "-3", "1.5"
     * and numbers beyond the int range all give false instead of throwing.
     */
    private static boolean isPositiveInt(String value) {
        try {
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * For WSK records the value comes from date; for every other type it comes from attTime, in
     * milliseconds since the epoch. Unlike toContentValues there is no fallback here, so the
     * chosen field must be set before the call. Example: a WSK record whose date is 1000 ms
     * returns 1000, whatever attTime holds.
     */
    public long getRequestSalt() {
        if (attType == RecordFlagEnum.WSK.getValue()) {
            return date.getTime();
        } else {
            return attTime.getTime();
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

}
