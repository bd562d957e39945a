/*
 * Tells RecyclerView's DiffUtil how two lists of AddressBook entries differ, so that only changed
 * rows are rebound. An item's identity is decided by book id, book type, owner id and group id;
 * its content by eight display fields. getChangePayload packs each changed display field into a
 * Bundle under a fixed key for a partial rebind. The content check and the payload cover the same
 * eight fields, so the payload DiffUtil asks for after a content mismatch is never empty. A field
 * added to one of the two methods has to be added to the other.
 */
package com.velvotro.landing.diffcallback;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.velvotro.landing.entity.AddressBook;

import java.util.List;

public class AddressBookDiffCallBack extends DiffUtil.Callback {

    /**
     * The lists are held as given. DiffUtil positions index straight into them, so their contents
     * must not change until the diff is done.
     */
    private List<AddressBook> mOldDatas, mNewDatas;

    public AddressBookDiffCallBack(List<AddressBook> oldDatas, List<AddressBook> newDatas) {
        this.mOldDatas = oldDatas;
        this.mNewDatas = newDatas;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as size 0, so diffing against a missing list reports every entry as
        // inserted or removed.
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The string getters return "" for null, so these equals calls do not hit a null field.
        // Two entries with the same ids but a different book type count as different items.
        return mOldDatas.get(oldItemPosition).getBookId().equals(mNewDatas.get(newItemPosition).getBookId())
                && mOldDatas.get(oldItemPosition).getBookType() == mNewDatas.get(newItemPosition).getBookType()
                && mOldDatas.get(oldItemPosition).getOwnerId().equals(mNewDatas.get(newItemPosition).getOwnerId())
                && mOldDatas.get(oldItemPosition).getGroupId().equals(mNewDatas.get(newItemPosition).getGroupId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Checks name, head URL, owner list, user tag, person count and the owned fields. A change
        // in any of them marks the item changed, so DiffUtil asks for a payload for it.
        AddressBook oldData = mOldDatas.get(oldItemPosition);
        AddressBook newData = mNewDatas.get(newItemPosition);
        if (!oldData.getBookName().equals(newData.getBookName())) {
            return false;
        }
        if (!oldData.getHeadUrl().equals(newData.getHeadUrl())) {
            return false;
        }
        if (!oldData.getOwnerList().equals(newData.getOwnerList())) {
            return false;

        }
        if (!oldData.getUserTage().equals(newData.getUserTage())) {
            return false;
        }
        if (oldData.getPersonNum() != newData.getPersonNum()) {
            return false;
        }
        if (!oldData.getOwnedBookName().equals(newData.getOwnedBookName())) {
            return false;
        }
        if (!oldData.getOwnedUserName().equals(newData.getOwnedUserName())) {
            return false;
        }
        if (!oldData.getOwnedUserTag().equals(newData.getOwnedUserTag())) {
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        AddressBook oldData = mOldDatas.get(oldItemPosition);
        AddressBook newData = mNewDatas.get(newItemPosition);
        Bundle bundle = new Bundle();
        if (!oldData.getBookName().equals(newData.getBookName())) {
            bundle.putString("KEY_NAME", newData.getBookName());
        }
        if (!oldData.getHeadUrl().equals(newData.getHeadUrl())) {
            bundle.putString("KEY_HEADURL", newData.getHeadUrl());
        }
        if (!oldData.getUserTage().equals(newData.getUserTage())) {
            bundle.putString("KEY_USERTAG", newData.getUserTage());
        }
        if (!oldData.getOwnerList().equals(newData.getOwnerList())) {
            bundle.putString("KEY_OWNERLIST", newData.getOwnerList());

        }
        if (oldData.getPersonNum() != newData.getPersonNum()) {
            // The count is stored as text, so the reader gets it back with getString and must
            // parse it.
            bundle.putString("KEY_NUM",""+newData.getPersonNum());
        }
        if (!oldData.getOwnedBookName().equals(newData.getOwnedBookName())) {
            bundle.putString("KEY_BUMEN_NAME", newData.getOwnedBookName());
        }
        if (!oldData.getOwnedUserName().equals(newData.getOwnedUserName())) {
            bundle.putString("KEY_OWNED_NAME", newData.getOwnedUserName());
        }
        if (!oldData.getOwnedUserTag().equals(newData.getOwnedUserTag())) {
            bundle.putString("KEY_OWNED_TAG", newData.getOwnedUserTag());
        }
        // With no changed field there is no payload, and DiffUtil then falls back to a full rebind
        // of the row.
        if (bundle.size() == 0) return null;
        return bundle;
    }
}
