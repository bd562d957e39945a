/*
 * Holds an ordered map from view type names to flags that can cross process boundaries as a
 * Parcelable. Callers fill it with chained put calls and read it back through the mapEntries
 * visitor. writeToParcel and CREATOR use the same layout: a count, then name and flag pairs in
 * insertion order.
 */
package com.evtania.app.office.support.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WPS menu entries to mark as disabled, keyed by the name of the WPS ViewType; the option service stores
 * them in the preferences WPS_MENU_BAR_ENTRY_ACCESSIBILITY, which RHalWPSClient reads.
 */
public class WPSMenuBarViewDisabledList implements Parcelable {

    /**
     * A LinkedHashMap keeps insertion order through a parcel round trip; a repeated name
     * overwrites the earlier flag.
     */
    private final Map<String, Boolean> entries = new LinkedHashMap<>();

    public WPSMenuBarViewDisabledList() {
    }

    /**
     * Returns this so several entries can be added in one chained expression.
     */
    public WPSMenuBarViewDisabledList put(String viewTypeName, boolean value) {
        entries.put(viewTypeName, value);
        return this;
    }

    /**
     * Calls the visitor once per entry in insertion order and passes this list along. Adding a new
     * key from inside the callback throws ConcurrentModificationException.
     */
    public void mapEntries(Itr itr) {
        for (Map.Entry<String, Boolean> entry : entries.entrySet()) {
            itr.callback(this, entry.getKey(), entry.getValue());
        }
    }

    public interface Itr {
        void callback(WPSMenuBarViewDisabledList list, String key, boolean value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count must come first because createFromParcel uses it to know how many pairs to
        // read.
        dest.writeInt(entries.size());
        for (Map.Entry<String, Boolean> entry : entries.entrySet()) {
            dest.writeString(entry.getKey());
            // Parcel has no boolean writer here, so the flag goes out as a byte: 1 for true, 0 for
            // false.
            dest.writeByte(entry.getValue() ? (byte) 1 : (byte) 0);
        }
    }

    public static final Creator<WPSMenuBarViewDisabledList> CREATOR = new Creator<WPSMenuBarViewDisabledList>() {
        @Override
        public WPSMenuBarViewDisabledList createFromParcel(Parcel in) {
            WPSMenuBarViewDisabledList list = new WPSMenuBarViewDisabledList();
            // Reads in exactly the order writeToParcel wrote; any nonzero byte counts as true.
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                list.put(in.readString(), in.readByte() != 0);
            }
            return list;
        }

        @Override
        public WPSMenuBarViewDisabledList[] newArray(int size) {
            return new WPSMenuBarViewDisabledList[size];
        }
    };
}
