/*
 * An immutable key/value pair that can cross process boundaries as a Parcelable. writeToParcel
 * writes the key and then the value, and CREATOR reads them back in that same order to rebuild the
 * pair. toString renders it as key=value.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One custom form field or HTTP header: a key and its value.
 */
public class CustomFieldKeyPair implements Parcelable {

    private String key;
    private String value;

    public CustomFieldKeyPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns a new pair that holds the same key and value strings; because strings are immutable,
     * sharing them is enough.
     */
    protected CustomFieldKeyPair cloneProperties() {
        return new CustomFieldKeyPair(key, value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<CustomFieldKeyPair> CREATOR = new Parcelable.Creator<CustomFieldKeyPair>() {
        @Override
        public CustomFieldKeyPair createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString becomes the key,
            // which matches the key-then-value order of writeToParcel.
            return new CustomFieldKeyPair(source.readString(), source.readString());
        }

        @Override
        public CustomFieldKeyPair[] newArray(int size) {
            return new CustomFieldKeyPair[size];
        }
    };
}
