/*
 * A parcelable task record made of a result id, a task id, an int category and a title, written to
 * and read from a Parcel in one fixed order.
 */
package com.galnerex.mrouter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The task an answer card or answer details page shows, passed as route extra
 * "xs_parcelable_data".
 */
public class DataTagEntity implements Parcelable {
    public String resultId;
    public String taskId;//任务id
    public int category;//题型
    public String title;//作业名称

    public DataTagEntity() {
    }

    /**
     * Read order must mirror writeToParcel.
     */
    protected DataTagEntity(Parcel in) {
        resultId = in.readString();
        taskId = in.readString();
        category = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultId);
        dest.writeString(taskId);
        dest.writeInt(category);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by its name to rebuild the object; it hands each Parcel to
     * the protected constructor.
     */
    public static final Creator<DataTagEntity> CREATOR = new Creator<DataTagEntity>() {
        @Override
        public DataTagEntity createFromParcel(Parcel in) {
            return new DataTagEntity(in);
        }

        @Override
        public DataTagEntity[] newArray(int size) {
            return new DataTagEntity[size];
        }
    };
}
