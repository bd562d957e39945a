/*
 * Holds one popup option (id, title and a selection flag) plus an optional list of nested options
 * of the same type, and lets it pass between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR rebuilds the nested
 * list element by element.
 */
package com.example.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PopupEntity implements Parcelable
{
    public String id;
    public String title;
    public boolean isSelect;
    /**
     * Child options of this entry, which may be null; they are parcelled recursively through the
     * same CREATOR.
     */
    public List<PopupEntity> twoDatas;

    @Override
    public String toString()
    {
        return "PopupEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", isSelect=" + isSelect +
                ", twoDatas=" + twoDatas +
                '}';
    }



    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.title);
        // A Parcel has no boolean write here, so the flag is stored as byte 1 or 0 and read back
        // as "not zero".
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.twoDatas);
    }

    public PopupEntity()
    {
    }

    protected PopupEntity(Parcel in)
    {
        this.id = in.readString();
        this.title = in.readString();
        this.isSelect = in.readByte() != 0;
        // Each element is rebuilt through CREATOR, so nested lists of any depth come back as new
        // PopupEntity objects.
        this.twoDatas = in.createTypedArrayList(PopupEntity.CREATOR);
    }

    public static final Parcelable.Creator<PopupEntity> CREATOR = new Parcelable.Creator<PopupEntity>()
    {
        @Override
        public PopupEntity createFromParcel(Parcel source)
        {
            return new PopupEntity(source);
        }

        @Override
        public PopupEntity[] newArray(int size)
        {
            return new PopupEntity[size];
        }
    };
}
