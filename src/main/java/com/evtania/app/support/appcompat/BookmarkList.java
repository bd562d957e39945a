/*
 * Wraps a list of strings so it can travel in a Parcel, as RetrieveBookmarksCmd receives it from a
 * Bundle; writeToParcel and the Parcel constructor must write and read the same single string
 * list.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookmarkList implements Parcelable {

    private List<String> list = new ArrayList<>();

    public BookmarkList() {

    }

    protected BookmarkList(Parcel in) {
        // Replaces the default empty list; a parcel written from a null list yields null here, so
        // getList may return null.
        list = in.createStringArrayList();
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public static final Creator<BookmarkList> CREATOR = new Creator<BookmarkList>() {
        @Override
        public BookmarkList createFromParcel(Parcel in) {
            return new BookmarkList(in);
        }

        @Override
        public BookmarkList[] newArray(int size) {
            return new BookmarkList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(list);
    }
}
