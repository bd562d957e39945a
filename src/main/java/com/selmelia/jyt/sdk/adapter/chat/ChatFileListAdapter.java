/*
 * Shows a chat's file messages as a RecyclerView list, one row per MsgDetail, with a type icon, a
 * shortened file name, size, receive time and sender name. Only the first row also shows a
 * total-file label. A full bind sets the count label, then the icon, then the item fields. A bind
 * with a Bundle payload redoes only the icon or only the item fields, depending on the payload's
 * keys. Incoming senders are resolved through an in-memory map that falls back to the DAO once per
 * sender id, and clicks on a row's file area go to the caller's callback with the position and
 * message captured at bind time.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.codeboy.android.aligntextview.AlignTextView;

public class ChatFileListAdapter extends RecyclerView.Adapter<ChatFileListAdapter.ViewHolder> {
    
    private final static String TAG = ChatFileListAdapter.class.getSimpleName();
    
    private String curJytId;
    private String curName;
    
    private Context context;
    private List<MsgDetail> msgDetailList;
    
    private LayoutInflater mInflater;
    
    private OnItemClickCallback onItemClickCallback;
    
    /**
     * Sender cache keyed by sender id. Entries are never removed, so this adapter keeps showing
     * the name it first loaded for a sender.
     */
    private Map<String, EtohUser> userId2EtohUserMap = new HashMap<String, EtohUser>();
    private EtohUserDao etohUserDao;
    
    /**
     * Total shown in the first row's label. It is set separately from msgDetailList, so it need
     * not equal the list size.
     */
    private int fileCount;
    /**
     * Top margins in pixels, converted once at construction. The first row uses 15dp under its
     * count label, and every other row uses 20dp.
     */
    private int dp15;
    private int dp20;
    
    public interface OnItemClickCallback {
        
        /**
         * item点击回调
         */
        void onItemClick(int position, MsgDetail msgDetail);
        
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder {
        
        TextView fileCountTv;
        RelativeLayout fileLayout;
        ImageView fileTypeIv;
        AlignTextView fileNameTv;
        TextView fileSizeTv;
        TextView timeTv;
        TextView sendNameTv;
        
        public ViewHolder(View v) {
            super(v);
            fileCountTv = (TextView)v.findViewById(R.id.fileCountTv);
            fileLayout = (RelativeLayout)v.findViewById(R.id.fileLayout);
            fileTypeIv = (ImageView)v.findViewById(R.id.fileTypeIv);
            fileNameTv = (AlignTextView)v.findViewById(R.id.fileNameTv);
            fileSizeTv = (TextView)v.findViewById(R.id.fileSizeTv);
            timeTv = (TextView)v.findViewById(R.id.timeTv);
            sendNameTv = (TextView)v.findViewById(R.id.sendNameTv);
        }
    }
    
    public ChatFileListAdapter(Context context, List<MsgDetail> msgDetailList, int fileCount, OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.msgDetailList = msgDetailList;
        this.fileCount = fileCount;
        this.onItemClickCallback = onItemClickCallback;
        etohUserDao = DBManager.getEtohUserDao();
        // The current user's id and name are copied here, so later changes to JytUserHelper are
        // not seen by this adapter.
        curJytId = JytUserHelper.curJytId;
        curName = JytUserHelper.curJytName;
        mInflater = LayoutInflater.from(context);
        dp15 = (int)DisplayUtils.getPxByDp(context, 15f);
        dp20 = (int)DisplayUtils.getPxByDp(context, 20f);
    }
    
    /**
     * 更新文件总数
     */
    public void updateFileCount(int fileCount) {
        this.fileCount = fileCount;
        // Rebinds every row, although only the row at position 0 displays the count.
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.jyt_chat_file_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MsgDetail msgDetail = msgDetailList.get(position);
        // A null entry returns before any view is touched, so the holder keeps what its previous
        // bind set.
        if (msgDetail == null) {
            return;
        }
        //设置文件总数
        setFileCountView(holder, position);
        //设置文件图标
        setFileIcon(holder, msgDetail);
        //设置文件项目
        setFileItem(holder, position, msgDetail);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload is read, and
        // it must be a Bundle. Each known key reruns its part, and unknown keys are ignored. For
        // example, a Bundle holding KEY_FILE_NAME and KEY_TIME runs setFileItem twice and leaves
        // the icon alone.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        else {
            // No null check is made here. Both setters return early on a null message.
            MsgDetail msgDetail = msgDetailList.get(position);
            Bundle bundle = (Bundle)payloads.get(0);
            for (String key : bundle.keySet()) {
                switch (key) {
                    case "KEY_FILE_NAME":
                    case "KEY_FILE_SIZE":
                    case "KEY_FILE_URL":
                    case "KEY_TIME":
                    case "KEY_SENDER":
                        setFileItem(holder, position, msgDetail);
                        break;
                    case "KEY_FILE_TYPE":
                        setFileIcon(holder, msgDetail);
                        break;
                }
            }
        }
    }
    
    @Override
    public int getItemCount() {
        return Validators.isEmpty(msgDetailList) ? 0 : msgDetailList.size();
    }
    
    /**
     * Captures the position and message of one bind. Each bind creates a new listener that
     * replaces the old one on the row.
     */
    class MyNoDoubleClickListener extends NoDoubleClickListener {
        
        private int position;
        private MsgDetail msgDetail;
        
        public MyNoDoubleClickListener(int position, MsgDetail msgDetail) {
            this.position = position;
            this.msgDetail = msgDetail;
        }
        
        @Override
        public void onNoDoubleClick(View v) {
            if (onItemClickCallback != null) {
                onItemClickCallback.onItemClick(position, msgDetail);
            }
        }
    }
    
    private void setFileCountView(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Both branches set the margin because a holder can move between position 0 and other
        // positions when it is recycled. The params object is edited in place.
        RelativeLayout.LayoutParams fileLayoutParams = (RelativeLayout.LayoutParams)holder.fileLayout.getLayoutParams();
        if (position == 0) {
            holder.fileCountTv.setVisibility(View.VISIBLE);
            holder.fileCountTv.setText("共" + fileCount + "个文件");
            fileLayoutParams.topMargin = dp15;
        }
        else {
            holder.fileCountTv.setVisibility(View.GONE);
            fileLayoutParams.topMargin = dp20;
        }
    }
    
    private void setFileIcon(ViewHolder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }
        String fileType = msgDetail.getFileType();
        LogUtils.debug(TAG, "原文件类型：" + fileType);
        // The converted type becomes the suffix of a mipmap name. For example, a converted type of
        // "pdf" looks up jyt_icon_pdf in the app's package.
        fileType = FileUtils.getReExtName(fileType);
        LogUtils.debug(TAG, "转换后的文件类型：" + fileType);
        //图标
        int resId = 0;
        try {
            resId = context.getResources()
                .getIdentifier("jyt_icon_" + fileType, "mipmap", context.getPackageName());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // getIdentifier returns 0 when no resource matches. resId also stays 0 if the lookup
        // throws. Either way the row falls back to jyt_icon_other.
        if (resId == 0) {
            resId = R.mipmap.jyt_icon_other;
        }
        holder.fileTypeIv.setImageResource(resId);
    }
    
    private void setFileItem(ViewHolder holder, int position, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }
        String fileName = msgDetail.getFileName();
        String fileSize = msgDetail.getFileSize();
        String fileType = msgDetail.getFileType();
        long receiveTime = msgDetail.getReceiveTime();
        String name = "";
        // Outgoing messages use the current user's name. Incoming messages with an empty sender id
        // leave the name empty.
        if (msgDetail.isOut()) {
            name = curName;
        }
        else {
            String fromJytId = msgDetail.getFromJytUserId();
            if (!Validators.isEmpty(fromJytId)) {
                EtohUser etohUser = userId2EtohUserMap.get(fromJytId);
                if (etohUser == null) {
                    etohUser = etohUserDao.getEtohUser(fromJytId);
                    // A sender the DAO does not know gets a placeholder holding only its id. The
                    // placeholder is cached so later rows skip the query, and its getName result
                    // is what is shown.
                    if (etohUser == null) {
                        etohUser = new EtohUser();
                        etohUser.setJytUserId(fromJytId);
                    }
                    userId2EtohUserMap.put(fromJytId, etohUser);
                }
                name = etohUser.getName();
            }
        }
        //文件名称
        String showFileName = StringUtil.getShowFileName(fileName, fileType, 20);
        LogUtils.debug(TAG, "展示文件名：" + showFileName);
        holder.fileNameTv.setText("");
        holder.fileNameTv.setText(showFileName);
        //文件大小
        holder.fileSizeTv.setText("");
        holder.fileSizeTv.setText(fileSize);
        //时间
        if (receiveTime == 0) {
            receiveTime = System.currentTimeMillis();
        }
        holder.timeTv.setText("");
        holder.timeTv.setText(DateUtils.getMsgLatestTimeString(receiveTime, 0));
        //发送人
        holder.sendNameTv.setText("");
        holder.sendNameTv.setText(name);
        //文件点击
        MyNoDoubleClickListener noDoubleClickListener = new MyNoDoubleClickListener(position, msgDetail);
        holder.fileLayout.setOnClickListener(noDoubleClickListener);
        LogUtils.debug(TAG, "展示后文件名：" + holder.fileNameTv.getText());
    }
    
    public void setDatas(List<MsgDetail> msgDetailList) {
        // Swaps the list without any notify call, so the caller must notify the adapter for the
        // rows to change.
        this.msgDetailList = msgDetailList;
    }
    
    public List<MsgDetail> getDatas() {
        return msgDetailList;
    }
    
}
