/*
 * Wraps an ordered list of key/value pairs, used by the file service for form fields and HTTP
 * headers, and exposes that list mutably through both the public field and the getter. It travels
 * either as a Parcelable, through the pair type's own CREATOR, or as a count-prefixed run of UTF
 * strings through data streams; the two encodings are not interchangeable.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class CustomFields implements Parcelable {

    public List<CustomFieldKeyPair> getFieldsList() {
        return fieldsList;
    }

    public List<CustomFieldKeyPair> fieldsList = new ArrayList<>();
    public CustomFields() {

    }

    /**
     * The list is unmodifiable, so add on this instance throws UnsupportedOperationException.
     */
    public static CustomFields empty() {
        CustomFields result = new CustomFields();
        result.fieldsList = Collections.unmodifiableList(new ArrayList<CustomFieldKeyPair>());
        return result;
    }

    /**
     * Builds a new mutable instance and copies each pair through its own cloneProperties, so even
     * a copy of empty() accepts add.
     */
    protected CustomFields cloneProperties() {
        CustomFields instance = new CustomFields();
        for (CustomFieldKeyPair field : fieldsList) {
            instance.add(field.cloneProperties());
        }
        return instance;
    }

    public void add(CustomFieldKeyPair ... fields) {
        Collections.addAll(this.fieldsList, fields);
    }

    /**
     * Format: an int count, then a key and a value UTF string for each pair; a count of zero or
     * less gives an empty instance.
     */
    public static CustomFields read(DataInputStream objectInputStream) throws IOException {
        CustomFields instance = new CustomFields();
        int size = objectInputStream.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                instance.add(new CustomFieldKeyPair(objectInputStream.readUTF(), objectInputStream.readUTF()));
            }
        }
        return instance;
    }

    public int size() {
        return this.fieldsList.size();
    }

    /**
     * Mirrors read; each key and value must be non-null and fit writeUTF's 65535-byte limit.
     */
    public void write(DataOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeInt(size());
        for (CustomFieldKeyPair f : fieldsList) {
            objectOutputStream.writeUTF(f.getKey());
            objectOutputStream.writeUTF(f.getValue());
        }
    }

    @Override
    public String toString() {
        return "CustomFields{ " + fieldsList + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.fieldsList);
    }

    private CustomFields(Parcel in) {
        // Appends to the list the field initializer already created, in the order writeTypedList
        // wrote the pairs.
        in.readTypedList(this.fieldsList, CustomFieldKeyPair.CREATOR);
    }

    public static final Parcelable.Creator<CustomFields> CREATOR = new Parcelable.Creator<CustomFields>() {
        @Override
        public CustomFields createFromParcel(Parcel source) {
            return new CustomFields(source);
        }

        @Override
        public CustomFields[] newArray(int size) {
            return new CustomFields[size];
        }
    };
}
