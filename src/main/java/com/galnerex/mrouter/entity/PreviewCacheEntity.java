/*
 * Plain Parcelable holder for a preview's result id, question type, question JSON and progress
 * JSON. createEntity copies its four arguments without parsing them, and the Parcel constructor
 * reads them back in the order writeToParcel writes them.
 */
package com.galnerex.mrouter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviewCacheEntity implements Parcelable {
    public String resultId;
    public int category;//题型
    public String dataJson;//题目json
    public String cacheJson;//做到哪儿的json

    public PreviewCacheEntity() {
    }

    /**
     * The order must match writeToParcel (string, int, string, string); any mismatch shifts every
     * later field.
     */
    protected PreviewCacheEntity(Parcel in) {
        resultId = in.readString();
        category = in.readInt();
        dataJson = in.readString();
        cacheJson = in.readString();
    }

    public static final Creator<PreviewCacheEntity> CREATOR = new Creator<PreviewCacheEntity>() {
        @Override
        public PreviewCacheEntity createFromParcel(Parcel in) {
            return new PreviewCacheEntity(in);
        }

        @Override
        public PreviewCacheEntity[] newArray(int size) {
            return new PreviewCacheEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultId);
        dest.writeInt(category);
        dest.writeString(dataJson);
        dest.writeString(cacheJson);
    }

    /**
     * No checks: null values and unparsed JSON strings are stored exactly as given.
     */
    public static PreviewCacheEntity createEntity(String resultId, int category, String dataJson,
                                                  String cacheJson) {
        PreviewCacheEntity entity = new PreviewCacheEntity();
        entity.resultId = resultId;
        entity.category = category;
        entity.dataJson = dataJson;
        entity.cacheJson = cacheJson;
        return entity;
    }
}
