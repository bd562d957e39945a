/*
 * Binds a list of locally downloaded files into company_space_item rows and handles each row's
 * actions. onBindViewHolder casts each entry to NearDownloadFile and fills the icon, the name, a
 * time-and-size line, the more button and the row tap through the set* helpers. The more button
 * opens a two-entry popup, held in the shared dialog field. One entry turns the file into a
 * one-element MsgDetail list (image, video or plain file) and starts SelectTransportActivity. The
 * other entry deletes the file from disk and from the DAO, then drops it from mFileList. Row taps
 * are passed to the caller's OnItemCallback.
 */
package com.velvotro.landing.adapter.netdisk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.jyt.SelectTransportActivity;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NearDownloadFileDao;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.NearDownloadFile;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ResUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.popupwindow.PopupWindowUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.TransportTypeEnum;
import com.selmelia.jyt.tool.utils.FileSize;
import com.selmelia.jyt.tool.utils.ImageCuttingUtils;
import com.velvotro.landing.utils.ImageUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FileAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list object itself, not a copy, so deleteFile's remove also shrinks the
     * list the caller holds.
     */
    private List<BaseMenuDto> mFileList;
    private OnItemCallback onItemCallback;
    /**
     * The DAO is fetched once, when the adapter is built, and is only used by deleteFile to drop
     * the record for userId and the file id.
     */
    private NearDownloadFileDao nearDownloadFileDao = DBManager.getNearDownloadFileDao();
    /**
     * Only one popup is kept at a time; each tap on a more button dismisses the one still showing
     * before building a new one.
     */
    private Dialog dialog;
    /**
     * Used with the file id as the key for the DAO delete, so the same file id under another user
     * is left alone.
     */
    private String userId;

    public FileAdapter(Context context, String userId, List<BaseMenuDto> fileList, OnItemCallback onItemCallback) {
        mContext = context;
        this.userId = userId;
        mInflater = LayoutInflater.from(context);
        mFileList = fileList;
        this.onItemCallback = onItemCallback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.company_space_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every entry is cast to NearDownloadFile, even though the list is declared as
        // BaseMenuDto.
        final NearDownloadFile file = (NearDownloadFile) mFileList.get(position);

        // A null entry still takes up a row; defaultView blanks the recycled holder so it shows no
        // stale icon, text or click handler from an earlier binding.
        if (file == null) {
            defaultView((ViewHolder) holder);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            setLogo(file, viewHolder);
            setTitle(file, viewHolder);
            setSubTitle(file, viewHolder);
            // The operate area is made visible here because defaultView may have hidden it when
            // this holder last showed a null entry.
            setOperate(file, (ViewHolder) holder);
            setClick(file, position, viewHolder);
        }
    }

    private void defaultView(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        holder.logoIv.setImageResource(0);
        holder.operateRl.setVisibility(View.GONE);
        holder.titleTv.setText("");
        holder.subTitleTv.setText("");
        // Removing the listener means a tap on a blank row does nothing, and no earlier file's
        // callback fires.
        holder.itemRl.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return Validators.isEmpty(mFileList) ? 0 : mFileList.size();
    }


    /**
     * Swaps in the new list object without copying it and redraws every row; later deletes will
     * change this new list.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> menuDtoList) {
        mFileList = menuDtoList;
        notifyDataSetChanged();
    }

    private void setLogo(NearDownloadFile file, ViewHolder holder) {
        if (file == null || holder == null) {
            return;
        }

        // check res
        int fileIcon = ResUtils.getFileIcon(file.getFileSuffix());
        if (fileIcon == 0) {
            // load cover img
            GlideLoader.loadRoundPic(mContext, file.getFilePath(), R.drawable.img_pic_potu, 4f, holder.logoIv);
        } else {
            holder.logoIv.setImageResource(fileIcon);
        }

    }

    private void setTitle(NearDownloadFile file, ViewHolder holder) {
        if (file == null || holder == null) {
            return;
        }

        holder.titleTv.setText(file.getFileName());
    }

    private void setSubTitle(NearDownloadFile file, ViewHolder holder) {
        if (file == null || holder == null) {
            return;
        }

        // 文件下载时间
        StringBuffer stringBuffer = new StringBuffer();
        // The subtitle reads as the download time, then two spaces, then the size text stored on
        // the record, for example "<time>  <size>".
        stringBuffer.append(DateUtils.getMsgLatestTimeString(file.getDownloadTime()));
        stringBuffer.append("  ");

        stringBuffer.append(file.getFileSizeText());

        holder.subTitleTv.setText(stringBuffer.toString());
    }

    private void setOperate(final NearDownloadFile file, final ViewHolder holder) {
        if (file == null || holder == null) {
            return;
        }

        holder.operateRl.setVisibility(View.VISIBLE);
        holder.operateRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each tap replaces the shared dialog, so an old popup is closed first rather than
                // left showing under the new one.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // 更多菜单
                final List<String> moreLeft = new ArrayList<>();
                final List<PopupWindowUtils.OnPopupItemClick> listener = new ArrayList<>();

                // 转发
                moreLeft.add("转发");
                listener.add(() -> {
                    transportFile(file);
                });

                // 清除记录
                moreLeft.add("清除记录");
                listener.add(() -> {
                    deleteFile(file);
                });

                // The labels are turned into an array because PopupWindowUtils.show takes a
                // String[] alongside the action list.
                String[] items = moreLeft.toArray(new String[] {});

                initPopupWindow(items, listener);

                // initPopupWindow may leave dialog null, and in that case the tap ends with
                // nothing shown.
                if (dialog == null) {
                    return;
                }

                dialog.show();
            }
        });
    }

    private void transportFile(NearDownloadFile file) {
        String filePath = file.getFilePath();
        // 判断路径是否为空
        if (Validators.isEmpty(filePath)) {
            LogUtils.debug(TAG, "外部文件路径为空");
        } else {
            LogUtils.debug(TAG, "外部文件路径不为空");
            // 判断文件大小
            File tempFile = new File(filePath);
            long fileSize = FileUtils.getFileSize(tempFile);
            LogUtils.debug(TAG, "外部文件大小：" + fileSize + " byte");

            if (fileSize <= 0) {
                LogUtils.debug(TAG, "外部文件为空文件");
            } else {
                try {
                    String fileNameString = file.getFileName();
                    String fileSizeString = FileSize.format(fileSize);
                    String suffix = FileUtils.getExtension(filePath);

                    // A null extension becomes an empty string, so the type checks below fall
                    // through to the plain-file branch.
                    String fileType = Validators.isEmpty(suffix) ? "" : suffix;

                    LogUtils.debug(TAG, "文件名：" + fileNameString + "，文件大小：" + fileSizeString + "，文件类型：" + fileType);

                    if (Validators.isEmpty(fileType)) {
                        LogUtils.debug(TAG, "外部文件后缀：" + "未知");
                    } else {
                        LogUtils.debug(TAG, "外部文件后缀：" + fileType);
                    }

                    List<MsgDetail> list = new ArrayList<>();
                    // One generated id is used as the message id, as the temp and cut image file
                    // names, and as the thumbnail id, so all files made for this send share that
                    // name.
                    String seqId = UUIDUtils.createId();

                    // The type check is an exact, case-sensitive match on the extension, so ".JPG"
                    // or ".MP4" is sent as a plain file.
                    if (isImageFile(fileType)) {
                        String imageUrl = compressAndCutImage(seqId, filePath);
                        // A failed compress or cut ends the forward with nothing started;
                        // compressAndCutImage has already shown a toast for it.
                        if (imageUrl == null) {
                            return;
                        }
                        // For images the content argument is the generated id, and the picture
                        // itself travels in picTip as the cut chat-image URL.
                        MsgDetail detail = new MsgDetail(seqId, seqId, seqId, true,
                                MsgType.IMAGE.getValue(), seqId, System.currentTimeMillis(), 1);
                        detail.setPicTip(imageUrl);
                        list.add(detail);
                    } else if (isVideoFile(fileType)) {
                        String thumbnailPath = saveVideoThumbnail(seqId, filePath);
                        // If no thumbnail could be saved, thumbnailPath is "" and picTip becomes
                        // "". If cutting the thumbnail fails, picTip is null, and the video is
                        // still sent.
                        String scImageUrl = compressVideoThumbnail(seqId, thumbnailPath);
                        long duration = com.selmelia.jyt.tool.utils.FileUtils.getVideoDuration(filePath);

                        MsgDetail detail = new MsgDetail(seqId, seqId, seqId, true,
                                MsgType.VIDEO.getValue(), filePath, System.currentTimeMillis(), 1);
                        detail.setThumbnailPath(thumbnailPath);
                        detail.setThumbnailPathId(seqId);
                        detail.setPicTip(scImageUrl);
                        detail.setRealFileSize(fileSize);
                        detail.setFileSize(fileSizeString);
                        detail.setDuration(duration);
                        list.add(detail);
                    } else {
                        MsgDetail detail = new MsgDetail(seqId, seqId, seqId, true,
                                MsgType.FILE.getValue(), filePath, System.currentTimeMillis(), 1);
                        detail.setFileName(fileNameString);
                        detail.setFileSize(fileSizeString);
                        detail.setRealFileSize(fileSize);
                        detail.setFileType(fileType);
                        list.add(detail);
                    }

                    Intent intent = new Intent(mContext, SelectTransportActivity.class);
                    // The ArrayList is cast to Serializable so the whole one-element list fits in
                    // a single extra.
                    intent.putExtra(SelectTransportActivity.MSG_DETAIL_LIST, (Serializable) list);
                    intent.putExtra(SelectTransportActivity.TRANSPORT_TYPE, TransportTypeEnum.COMMON.getValue());
                    mContext.startActivity(intent);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.error(TAG, ex.getMessage());
                }
            }
        }
    }

    private String compressAndCutImage(String seqId, String fileUrl) {
        if (Validators.isEmpty(fileUrl) || Validators.isEmpty(seqId)) {
            return null;
        }

        // Both folders are looked up before the try, so a failure here is not caught by the catch
        // below.
        String tempImageDir = com.selmelia.jyt.tool.utils.FileUtils.getTempImageDir(mContext);
        String chatImageDir = com.selmelia.jyt.tool.utils.FileUtils.getChatImageDir(mContext);

        LogUtils.debug(TAG, "图片地址：" + fileUrl);

        try {
            // 压缩后存的地址
            String destPath = tempImageDir + seqId + ".tmp";
            String compressPath = ImageUtils.compressImage(mContext, fileUrl, destPath);
            if (compressPath == null) {
                if (!Validators.isEmpty("图库图片不正常，请重试")) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "图库图片不正常，请重试");
                }
                return null;
            }

            Map<String, String> configPathUris = new HashMap<String, String>();
            configPathUris.put("m", chatImageDir + seqId + "/m");
            configPathUris.put("l", chatImageDir + seqId + "/l");
            String chatImageUrl = ImageCuttingUtils.cuttingChatImage(mContext, Uri.parse("file://" + destPath),
                    configPathUris);
            return chatImageUrl;
        } catch (Exception e) {
            e.printStackTrace();
            if (!Validators.isEmpty("图片压缩失败")) {
                ToastUtils.displayTextShort(ToastUtils.ERROR, "图片压缩失败");
            }
            return null;
        }
    }

    /**
     * Returns "" when the path is empty, when no frame comes back at 2000 ms, or when the save
     * fails; otherwise returns getVideoDir + id + ".jpg".
     */
    private String saveVideoThumbnail(String thumbnailPathId, String videoPath) {
        if (Validators.isEmpty(videoPath)) {
            return "";
        }

        String thumbnailPath = "";
        Bitmap img = com.selmelia.jyt.tool.utils.FileUtils.getVideoThumbnail(videoPath, 2000L);
        if (img != null) {
            String tmpFilePath = com.selmelia.jyt.tool.utils.FileUtils.getVideoDir(mContext) + thumbnailPathId
                    + ".jpg";
            if (com.selmelia.jyt.tool.utils.FileUtils.saveVideoThumbnail(tmpFilePath, img)) {
                thumbnailPath = tmpFilePath;
            }
        }
        return thumbnailPath;
    }

    private String compressVideoThumbnail(String fileId, String videoPath) {
        if (!Validators.isEmpty(videoPath)) {
            // The thumbnail goes through the same compress-and-cut path as a sent image, reusing
            // the message's id for its temp and chat-image files.
            String imagUrl = compressAndCutImage(fileId, Uri.fromFile(new File(videoPath)).getPath());
            return imagUrl;
        } else {
            return "";
        }
    }

    private boolean isImageFile(String suffix) {
        return ("jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix));
    }

    private boolean isVideoFile(String suffix) {
        return "mp4".equals(suffix);
    }

    private void deleteFile(NearDownloadFile file) {
        // The disk file is deleted first, then the DB record, and the list row is removed only
        // after both calls return.
        FileUtils.deleteFile(file.getFilePath());
        nearDownloadFileDao.deleteSpaceBySpaceId(userId, file.getFileId());

        // Removal is by object, which works because the same NearDownloadFile instance was bound
        // to this row; a full refresh then rebinds the positions captured by setClick.
        mFileList.remove(file);
        notifyDataSetChanged();
    }

    private void setClick(final NearDownloadFile file, final int index, ViewHolder holder) {
        if (holder == null) {
            return;
        }

        // The index is the position at bind time; a later full refresh rebinds the row and sets a
        // new index.
        holder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemCallback != null) {
                    onItemCallback.onItemClick(file, index);
                }
            }
        });
    }

    public interface OnItemCallback {
        void onItemClick(NearDownloadFile file, int index);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View dividerView;
        RelativeLayout itemRl;
        ImageView logoIv;
        TextView titleTv;
        TextView subTitleTv;
        RelativeLayout operateRl;
        ImageButton operateBtn;
        /**
         * Looked up from the layout, but this adapter never reads it after binding.
         */
        View empty;

        public ViewHolder(View convertView) {
            super(convertView);
            dividerView = convertView.findViewById(R.id.dividerView);
            itemRl = (RelativeLayout) convertView.findViewById(R.id.itemRl);
            logoIv = (ImageView) convertView.findViewById(R.id.logoIv);
            titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            subTitleTv = (TextView) convertView.findViewById(R.id.subTitleTv);
            operateRl = (RelativeLayout) convertView.findViewById(R.id.operateRl);
            operateBtn = (ImageButton) convertView.findViewById(R.id.operateBtn);
            this.empty = convertView.findViewById(R.id.empty);
        }
    }

    private void initPopupWindow(String[] items, List<PopupWindowUtils.OnPopupItemClick> listener) {
        // The result replaces the shared field, so setOperate's null check right after this call
        // decides whether anything is shown.
        dialog = PopupWindowUtils.show(mContext, items,
                listener, true, null, true);
    }

}
