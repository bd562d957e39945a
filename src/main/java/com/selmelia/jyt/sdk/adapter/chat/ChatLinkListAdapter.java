/*
 * Lists a chat's link messages, one row per MsgDetail, with the sender's avatar and name, the
 * receive time, the URL text and an optional preview card. A bind sets avatar and name, then time,
 * then the link part. Incoming senders come from an id-keyed map filled from the DAO on first use.
 * Tapping the copy icon puts the URL on the clipboard and shows a toast, and tapping the link area
 * opens the message content in CommonWebViewActivity. Whether the preview card and the in-progress
 * label appear depends on the message's link status.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatLinkListAdapter extends RecyclerView.Adapter<ChatLinkListAdapter.ViewHolder> {
    
    private final static String TAG = ChatLinkListAdapter.class.getSimpleName();
    
    private String curJytId;
    private String curAvatar;
    private String curName;
    
    private Context context;
    private List<MsgDetail> msgDetailList;
    
    private LayoutInflater mInflater;
    
    private OnItemClickCallback onItemClickCallback;
    
    /**
     * Sender cache keyed by sender id. It is filled once per id and never cleared, so each sender
     * is queried at most once per adapter.
     */
    private Map<String, EtohUser> userId2EtohUserMap = new HashMap<String, EtohUser>();
    private EtohUserDao etohUserDao;
    
    /**
     * Avatar size in pixels, converted once from 36dp.
     */
    private int dp36;
    
    public interface OnItemClickCallback {
        
        /**
         * item点击回调
         */
        void onItemClick(int position, MsgDetail msgDetail);
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder {
        
        ImageView iconIv;
        TextView nameTv;
        TextView timeTv;
        RelativeLayout linkRl;
        RelativeLayout linkInfoRl;
        TextView linkTitleTv;
        TextView linkRemarkTv;
        ImageView linkImgIv;
        TextView linkTextTv;
        ImageView linkCopyBtn;
        TextView linkIngTv;
        
        public ViewHolder(View v) {
            super(v);
            iconIv = (ImageView)v.findViewById(R.id.avatarIv);
            nameTv = (TextView)v.findViewById(R.id.nameTv);
            timeTv = (TextView)v.findViewById(R.id.timeTv);
            linkRl = (RelativeLayout)v.findViewById(R.id.linkRl);
            linkInfoRl = (RelativeLayout)v.findViewById(R.id.linkInfoRl);
            linkTitleTv = (TextView)v.findViewById(R.id.linkTitleTv);
            linkRemarkTv = (TextView)v.findViewById(R.id.linkRemarkTv);
            linkImgIv = (ImageView)v.findViewById(R.id.linkImgIv);
            linkTextTv = (TextView)v.findViewById(R.id.linkTextTv);
            // The copy button is the view with id linkIconIv.
            linkCopyBtn = (ImageView)v.findViewById(R.id.linkIconIv);
            linkIngTv = (TextView)v.findViewById(R.id.linkIngTv);
        }
    }
    
    public ChatLinkListAdapter(Context context, List<MsgDetail> msgDetailList, OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.msgDetailList = msgDetailList;
        this.onItemClickCallback = onItemClickCallback;
        etohUserDao = DBManager.getEtohUserDao();
        curJytId = JytUserHelper.curJytId;
        // The current user's avatar and name are snapshotted at construction for outgoing rows.
        curAvatar = JytUserHelper.curJytAvatar;
        curName = JytUserHelper.curJytName;
        mInflater = LayoutInflater.from(context);
        dp36 = (int)DisplayUtils.getPxByDp(context, 36f);
    }
    
    @Override
    public ChatLinkListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.jyt_chat_search_url_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }
    
    @Override
    public void onBindViewHolder(ChatLinkListAdapter.ViewHolder holder, int position) {
        MsgDetail msgDetail = msgDetailList.get(position);
        // A null entry returns before any view is touched, so the holder keeps its previous
        // content.
        if (msgDetail == null) {
            return;
        }
        //设置头像和姓名
        setAvatarAndName(holder, msgDetail);
        //设置时间
        setTime(holder, msgDetail);
        //设置链接
        setLinkItem(holder, position, msgDetail);
    }
    
    @Override
    public int getItemCount() {
        return Validators.isEmpty(msgDetailList) ? 0 : msgDetailList.size();
    }
    
    private void setAvatarAndName(ViewHolder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }
        String headIcon = "";
        String name = "";
        // For an incoming message with an empty sender id, both headIcon and name stay empty and
        // are passed on as they are.
        if (msgDetail.isOut()) {
            headIcon = curAvatar;
            name = curName;
        }
        else {
            String fromJytId = msgDetail.getFromJytUserId();
            if (!Validators.isEmpty(fromJytId)) {
                EtohUser etohUser = userId2EtohUserMap.get(fromJytId);
                if (etohUser == null) {
                    etohUser = etohUserDao.getEtohUser(fromJytId);
                    if (etohUser == null) {
                        etohUser = new EtohUser();
                        etohUser.setJytUserId(fromJytId);
                    }
                    userId2EtohUserMap.put(fromJytId, etohUser);
                }
                headIcon = etohUser.getHeadIcon();
                name = etohUser.getName();
            }
        }
        //设置头像
        int iconShowType = JytEnvConfigs.getInstance()
            .getIconShowType();
        int defDrawableId = R.mipmap.jyt_img_list_user_default;
        // The pixel size from dp36 and the default drawable id are passed along with the sender's
        // icon and name.
        UserIconUtils.setUserIconImage(context, holder.iconIv, dp36, iconShowType, headIcon, name, 4f, defDrawableId);
        //设置姓名
        holder.nameTv.setText(name);
    }
    
    private void setTime(ViewHolder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }
        long receiveTime = msgDetail.getReceiveTime();
        if (receiveTime == 0) {
            receiveTime = System.currentTimeMillis();
        }
        holder.timeTv.setText(DateUtils.getMsgLatestTimeString(receiveTime, 0));
    }
    
    private void setLinkItem(ViewHolder holder, int position, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }
        LogUtils.debug(TAG, msgDetail.toString());
        // Made visible on every bind.
        holder.linkRl.setVisibility(View.VISIBLE);
        // Final so the copy listener can capture it. The open listener instead reads
        // msgDetail.getContent() again at click time.
        final String linkUrl = msgDetail.getContent();
        //链接文本
        holder.linkTextTv.setText(linkUrl);
        holder.linkCopyBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //点击复制到粘贴板
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The URL serves as both the clip label and the clip text.
                ClipData mClipData = ClipData.newPlainText(linkUrl, linkUrl);
                cm.setPrimaryClip(mClipData);
                ToastUtils.displayTextLong(ToastUtils.SUCCESS, "链接复制成功");
            }
        });
        //点击链接打开网页
        holder.linkRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommonWebViewActivity.showWebViewPageByUrl(context, msgDetail.getContent());
            }
        });
        // Only a status equal to SUCCESS can show the card. For example, SUCCESS with an empty
        // title hides the card, and SUCCESS with a title but an empty remark shows the card with
        // the URL in the remark line. Any other status hides it.
        int linkStatus = msgDetail.getLinkStatus();
        if (LinkStatusEnum.SUCCESS.getValue() == linkStatus) {
            holder.linkInfoRl.setVisibility(View.VISIBLE);
            //链接标题
            String linkTitle = msgDetail.getLinkTitle();
            //链接备注
            String linkRemark = msgDetail.getLinkRemark();
            //链接图片
            String linkImg = msgDetail.getLinkImg();
            if (Validators.isEmpty(linkTitle)) {
                holder.linkInfoRl.setVisibility(View.GONE);
            }
            else {
                //链接标题
                holder.linkTitleTv.setText(linkTitle);
                //链接备注
                String linkRemarkText = Validators.isEmpty(linkRemark) ? linkUrl : linkRemark;
                holder.linkRemarkTv.setText(linkRemarkText);
                //链接图片
                if (Validators.isEmpty(linkImg)) {
                    // An empty image URL shows the built-in cover. Otherwise the same cover
                    // resource is passed to the Glide loader with the image URL.
                    holder.linkImgIv.setImageResource(R.mipmap.jyt_img_link_cover);
                }
                else {
                    GlideLoader.loadRoundPic(context, linkImg, R.mipmap.jyt_img_link_cover, 4f, holder.linkImgIv);
                }
            }
        }
        else {
            holder.linkInfoRl.setVisibility(View.GONE);
        }
        // Checked separately from the card, so the label is shown only when the status equals
        // ING's value. It is hidden in every other case, including SUCCESS.
        if (LinkStatusEnum.ING.getValue() == linkStatus) {
            holder.linkIngTv.setVisibility(View.VISIBLE);
        }
        else {
            holder.linkIngTv.setVisibility(View.GONE);
        }
    }
}
