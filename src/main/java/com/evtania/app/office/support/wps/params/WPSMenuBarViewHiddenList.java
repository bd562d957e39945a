/*
 * Holds an ordered map from view type names to flags and passes it between processes as a
 * Parcelable. Entries are added with chained put calls and read back with the mapEntries visitor.
 * The parcel layout is a count followed by name and flag pairs, which CREATOR reads in the same
 * order.
 */
package com.evtania.app.office.support.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WPS menu entries to mark as hidden, keyed by the name of the WPS ViewType; the option service stores
 * them in the preferences WPS_MENU_BAR_ENTRY_VISIBILITY, which RHalWPSClient reads.
 */
public class WPSMenuBarViewHiddenList implements Parcelable {

    /**
     * Insertion order is kept, so entries return in the order they were put; putting a name twice
     * replaces its flag.
     */
    private final Map<String, Boolean> entries = new LinkedHashMap<>();

    public WPSMenuBarViewHiddenList() {
    }

    /**
     * Returns the same list to allow chained puts.
     */
    public WPSMenuBarViewHiddenList put(String viewTypeName, boolean value) {
        entries.put(viewTypeName, value);
        return this;
    }

    /**
     * Visits each entry in insertion order. Putting a name that is not yet present from inside the
     * callback throws ConcurrentModificationException.
     */
    public void mapEntries(Itr itr) {
        for (Map.Entry<String, Boolean> entry : entries.entrySet()) {
            itr.callback(this, entry.getKey(), entry.getValue());
        }
    }

    public interface Itr {
        void callback(WPSMenuBarViewHiddenList list, String key, boolean value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size first, which the reader needs as its loop bound.
        dest.writeInt(entries.size());
        for (Map.Entry<String, Boolean> entry : entries.entrySet()) {
            dest.writeString(entry.getKey());
            // Encodes the flag as byte 1 or 0.
            dest.writeByte(entry.getValue() ? (byte) 1 : (byte) 0);
        }
    }

    public static final Creator<WPSMenuBarViewHiddenList> CREATOR = new Creator<WPSMenuBarViewHiddenList>() {
        @Override
        public WPSMenuBarViewHiddenList createFromParcel(Parcel in) {
            WPSMenuBarViewHiddenList list = new WPSMenuBarViewHiddenList();
            // Mirrors writeToParcel: the count, then one string and one byte per entry; a nonzero
            // byte means true.
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                list.put(in.readString(), in.readByte() != 0);
            }
            return list;
        }

        @Override
        public WPSMenuBarViewHiddenList[] newArray(int size) {
            return new WPSMenuBarViewHiddenList[size];
        }
    };
}
