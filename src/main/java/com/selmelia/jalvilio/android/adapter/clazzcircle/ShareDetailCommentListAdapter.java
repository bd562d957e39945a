/*
 * Shows GroupComment entries as ShareDetailCommentListItem rows, recycling convertView and binding
 * each with the viewer's userId, the shared audio and video players and a click callback. The list
 * can be swapped later through notifyDataSetChanged(List), which replaces the reference and
 * refreshes the rows.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.adapter.clazzcircle.item.ShareDetailCommentListItem;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.video.VideoPlayerView;

import java.util.List;

/**
 * 
 * 分享详情评论Adapter
 */

public class ShareDetailCommentListAdapter extends MBaseAdapter {

    private final Context context;

    private List<GroupComment> commentList;

    private String userId;

    private ShareDetailCommentListItem.OnItemClickCallback onItemClickCallback;

    private MediaPlayerModel mediaPlayerModel;

    private VideoPlayerView videoPlayerView;

    public ShareDetailCommentListAdapter(Context context, List<GroupComment> commentList, String userId,
                                         MediaPlayerModel mediaPlayerModel, VideoPlayerView videoPlayerView, ShareDetailCommentListItem.OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.commentList = commentList;
        this.userId = userId;
        this.onItemClickCallback = onItemClickCallback;
        this.mediaPlayerModel = mediaPlayerModel;
        this.videoPlayerView = videoPlayerView;
    }

    @Override
    public int getCount() {
        // A null list, including one passed later to notifyDataSetChanged(List), counts as zero
        // rows.
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = new ShareDetailCommentListItem(context);
        }

        GroupComment groupComment = commentList.get(position);

        // Only item views of the expected type are bound; any other recycled view is returned
        // unchanged.
        if (view instanceof ShareDetailCommentListItem) {
            ((ShareDetailCommentListItem) view).bind(groupComment, position, userId, mediaPlayerModel, videoPlayerView, onItemClickCallback);
        }

        return view;
    }

    /**
     * Stores the given list by reference, so later changes to it appear at the next refresh.
     */
    public void notifyDataSetChanged(List<GroupComment> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

}
