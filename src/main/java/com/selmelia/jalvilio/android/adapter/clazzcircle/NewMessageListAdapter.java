/*
 * Turns a list of GroupMessage into NewMessageListItem rows, recycling convertView when given and
 * otherwise creating a new item. Each row's bind receives the message, its position, the group id,
 * the shared MediaPlayerModel, the whole list and this adapter, so the item has all of these at
 * hand.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.adapter.clazzcircle.item.NewMessageListItem;
import com.selmelia.jalvilio.android.entity.GroupMessage;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;

import java.util.List;

/**
 * 最新消息列表适配器
 * 
 */
public class NewMessageListAdapter extends MBaseAdapter {
    
    private Context context;
    
    private List<GroupMessage> groupMessageList;
    
    private String groupId;

    private MediaPlayerModel mediaPlayerModel;
    
    public NewMessageListAdapter(Context context, List<GroupMessage> groupMessageList, String groupId, MediaPlayerModel mediaPlayerModel,String paramString) {
        this.context = context;
        this.groupMessageList = groupMessageList;
        this.groupId = groupId;
        this.mediaPlayerModel = mediaPlayerModel;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return groupMessageList == null ? 0 : groupMessageList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(convertView == null) {
            view = new NewMessageListItem(context);
        }
        
        GroupMessage groupMessage = groupMessageList.get(position);

        // A recycled view of another type is returned without binding.
        if (view instanceof NewMessageListItem) {
            ((NewMessageListItem)view).bind(groupMessage, position, groupId, mediaPlayerModel,groupMessageList,
                    NewMessageListAdapter.this);
        }
        return view;
    }
    
}
