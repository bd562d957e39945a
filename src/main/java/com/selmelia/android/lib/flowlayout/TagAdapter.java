/*
 * Keeps the item list and passes each item to the subclass's getView. notifyDataChanged swaps the
 * list and calls the one registered listener, which TagFlowLayout sets to itself so that it
 * rebuilds its tags. A null list is stored as an empty one, so getCount returns 0 instead of
 * failing.
 */
package com.selmelia.android.lib.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout.
 */
public abstract class TagAdapter<T> {

    private List<T> datas;
    private OnDataChangedListener listener;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Replaces the data and rebuilds the tags.
     */
    public void notifyDataChanged(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        // Without a listener only the list changes; a later setAdapter reads the new list.
        if (listener != null) {
            listener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
