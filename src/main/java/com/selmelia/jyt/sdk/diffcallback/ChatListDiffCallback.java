/*
 * Supplies RecyclerView's DiffUtil with the rules for comparing two ChatCategory snapshots. Two
 * rows are the same item only when jytId, id and categoryType all match, and both ids must be
 * non-empty. Content equality is delegated to ChatCategory.areContentsTheSame. When that reports a
 * change, getChangePayload gathers only the changed fields into a Bundle keyed by the ChatCategory
 * KEY_ constants, so the adapter can rebind just those views.
 */
package com.selmelia.jyt.sdk.diffcallback;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ChatCategory;

public class ChatListDiffCallback extends DiffUtil.ItemCallback<ChatCategory> {

    @Override
    public boolean areItemsTheSame(@NonNull ChatCategory oldItem, @NonNull ChatCategory newItem) {
        String oldJytId = oldItem.getJytId();
        String oldId = oldItem.getId();
        int oldType = oldItem.getCategoryType();
        String newJytId = newItem.getJytId();
        String newId = newItem.getId();
        int newType = newItem.getCategoryType();
        // If any of the four ids is empty the rows never match, so DiffUtil treats them as a
        // removal plus an insertion. For example, old ("u1","g9",2) and new ("u1","g9",3) differ
        // only in type, which gives false.
        return !Validators.isEmpty(oldJytId) && !Validators.isEmpty(oldId)
            && !Validators.isEmpty(newJytId) && !Validators.isEmpty(newId)
            && oldJytId.equals(newJytId) && oldId.equals(newId) && oldType == newType;
    }

    @Override
    public boolean areContentsTheSame(@NonNull ChatCategory oldItem, @NonNull ChatCategory newItem) {
        return oldItem.areContentsTheSame(newItem);
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull ChatCategory oldItem, @NonNull ChatCategory newItem) {
        // Each changed field adds its new value under its KEY_ constant. Putting the same key
        // twice just replaces the entry, so the overlapping checks below never create duplicates.
        Bundle b = new Bundle();
        // These two checks catch a name going between empty and non-empty before the plain equals
        // comparison runs.
        if (!Validators.isEmpty(oldItem.getName()) && Validators.isEmpty(newItem.getName())) {
            b.putString(ChatCategory.KEY_NAME, newItem.getName());
        }
        if (Validators.isEmpty(oldItem.getName()) && !Validators.isEmpty(newItem.getName())) {
            b.putString(ChatCategory.KEY_NAME, newItem.getName());
        }
        if (!oldItem.getName().equals(newItem.getName())) {
            b.putString(ChatCategory.KEY_NAME, newItem.getName());
        }

        if (!Validators.isEmpty(oldItem.getContent()) && Validators.isEmpty(newItem.getContent())) {
            b.putString(ChatCategory.KEY_CONTENT, newItem.getContent());
        }
        if (Validators.isEmpty(oldItem.getContent()) && !Validators.isEmpty(newItem.getContent())) {
            b.putString(ChatCategory.KEY_CONTENT, newItem.getContent());
        }
        if (!oldItem.getContent().equals(newItem.getContent())) {
            b.putString(ChatCategory.KEY_CONTENT, newItem.getContent());
        }

        // Avatar, atMsgIds and conferencingId are compared only with equals, with no separate
        // empty-state checks.
        if (!oldItem.getAvatar().equals(newItem.getAvatar())) {
            b.putString(ChatCategory.KEY_AVATAR, newItem.getAvatar());
        }
        if (!oldItem.getContent().equals(newItem.getContent())) {
            b.putString(ChatCategory.KEY_CONTENT, newItem.getContent());
        }
        // Primitive fields are compared by value, and the payload carries the new value.
        if (oldItem.getTime() != newItem.getTime()) {
            b.putLong(ChatCategory.KEY_TIME, newItem.getTime());
        }
        if (oldItem.getTopTime() != newItem.getTopTime()) {
            b.putLong(ChatCategory.KEY_TOP_TIME, newItem.getTopTime());
        }
        if (oldItem.getUnReadNum() != newItem.getUnReadNum()) {
            b.putInt(ChatCategory.KEY_UNREAD_NUM, newItem.getUnReadNum());
        }
        if (oldItem.getSendStatus() != newItem.getSendStatus()) {
            b.putInt(ChatCategory.KEY_SEND_STATUS, newItem.getSendStatus());//发送状态
        }
        if (oldItem.getIsDelete() != newItem.getIsDelete()) {
            b.putInt(ChatCategory.KEY_IS_DELETE, newItem.getIsDelete());//删除状态
        }
        // getAtMsgIds turns an empty value into "", so this equals compares normalised strings.
        if (!oldItem.getAtMsgIds().equals(newItem.getAtMsgIds())) {
            b.putString(ChatCategory.KEY_AT_MSG_IDS, newItem.getAtMsgIds());//消息at
        }
        if (oldItem.isNoAlert() != newItem.isNoAlert()) {
            b.putBoolean(ChatCategory.KEY_IS_NO_ALERT, newItem.isNoAlert());
        }
        if (!oldItem.getConferencingId().equals(newItem.getConferencingId())) {
            b.putString(ChatCategory.KEY_CONFERENCING_ID, newItem.getConferencingId());
        }
        if (oldItem.getConferencingState() != newItem.getConferencingState()) {
            b.putInt(ChatCategory.KEY_CONFERENCING_STATE, newItem.getConferencingState());
        }
        if (oldItem.getMsgType() != newItem.getMsgType()) {
            b.putInt(ChatCategory.KEY_MSG_TYPE, newItem.getMsgType());
        }
        // A field such as unReadStatus counts in areContentsTheSame but has no payload key. A
        // change only there leaves the Bundle empty, and returning null makes RecyclerView rebind
        // the whole row.
        if (b.size() == 0) {
            return null;
        }
        return b;
    }
}
