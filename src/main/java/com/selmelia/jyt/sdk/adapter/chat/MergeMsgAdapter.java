/*
 * Shows each message of a merged chat record as one line of text: the sender's name, a colon, then
 * the content. Media and nested merged records are replaced by bracketed labels. onBindViewHolder
 * looks up the sender in the local user table through EtohUserDao and hands the combined string to
 * TextViewHtmlUtil, which renders it into the row's TextView with inline images sized 15 dp.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;

import java.util.List;

public class MergeMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Obtained once when the adapter is created and used for a sender lookup on every bind.
     */
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private Context context;
    private List<MsgDetail> msgDetailList;
    private int dp15;


    public MergeMsgAdapter(Context context, List<MsgDetail> msgDetailList) {
        this.context = context;
        this.msgDetailList = msgDetailList;
        this.dp15 = (int) DisplayUtils.getPxByDp(context, 15);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jyt_merge_msg_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MsgDetail msgDetail = msgDetailList.get(position);
        // A null entry returns early, so the recycled row keeps whatever text it last showed.
        if (msgDetail == null) {
            return;
        }
        EtohUser etohUser = etohUserDao.getEtohUser(msgDetail.getFromJytUserId());
        // When no local user matches the sender id, a fixed label meaning the user has been
        // deactivated is used instead. Both forms end in a colon so the content follows directly.
        String etohUserName = (etohUser != null ? etohUser.getName() + ":" : "该用户已注销:");
        String msgType = etohUserName;
        // Image, voice, file, video and merged-record messages show a bracketed label instead of
        // their content; any other type shows getContent() unchanged. Example: an image from user
        // A renders as "A:[图片]".
        int type = msgDetail.getMsgType();
        String content = msgDetail.getContent();
        if (MsgType.IMAGE.getValue() == type) {
            content = "[图片]";
        } else if (MsgType.VOICE.getValue() == type) {
            content = "[语音]";
        } else if (MsgType.FILE.getValue() == type) {
            content = "[文件]";
        } else if (MsgType.VIDEO.getValue() == type) {
            content = "[视频]";
        }else if (MsgType.MERGE_MSG.getValue() == type) {
            content = "[聊天记录]";
        }

        msgType += content;
        // dp15 is passed as both the width and the height of inline images.
        TextViewHtmlUtil.setTextByBqImg(this.context, viewHolder.content, msgType, dp15, dp15, false);

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return msgDetailList == null ? 0 : msgDetailList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
