/*
 * Shows the shared upload queue as a list. Row order comes from
 * NetWorkDiskHelper.sFileUploadIdList, and each row's data is looked up by id in
 * NetWorkDiskHelper.sFileUploadMap, so both static collections must match what this adapter has
 * been told. Each bind fills the icon, name, size, progress, retry button and status text from a
 * FileUpload. Close cancels the upload, posts a FileUploadCompleteMessage and removes the row;
 * retry hands the entry back to NetWorkDiskHelper.addUploadFile and rebinds every row.
 */
package com.velvotro.landing.adapter.netdisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.FileUpload;
import com.velvotro.landing.entity.FileUploadCompleteMessage;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.ResUtils;
import com.velvotro.landing.view.FileUploadProgressBar;
import com.selmelia.andframe.bigapple.utils.Validators;

import org.greenrobot.eventbus.EventBus;

public class FileUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private LoginedUser mLoginedUser;

    public FileUploadAdapter(Context context, LoginedUser loginedUser) {
        mContext = context;
        mLoginedUser = loginedUser;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds one row so its progress, size and status text are read again from the shared map;
     * position must index sFileUploadIdList as it stands now.
     */
    public void refreshSpeed(int position) {
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.file_upload_item, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DataHolder) {
            DataHolder viewHolder = (DataHolder) holder;
            // A map miss gives a null fileUpload, and every setter below then returns early, so a
            // recycled row keeps the previous item's values while its buttons are still wired.
            String fileId = NetWorkDiskHelper.sFileUploadIdList.get(position);
            final FileUpload fileUpload = NetWorkDiskHelper.sFileUploadMap.get(fileId);

            viewHolder.setFileIcon(fileUpload);
            viewHolder.setFileName(fileUpload);
            viewHolder.setFileSize(fileUpload);
            viewHolder.setUploadProgress(fileUpload);
            viewHolder.setRetryBtn(fileUpload);
            viewHolder.setSpeed(fileUpload);

            viewHolder.closeBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The position is read at click time rather than taken from this bind, since
                    // rows may have moved or been removed since then; NO_POSITION, returned when
                    // the holder has no current item, skips the removal notice.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if(fileUpload != null){
                        fileUpload.setCancel(true);
                    }

                    // The entry's cancel flag is set first, then the helper is told by id, and
                    // EventBus subscribers are notified before the adapter reports the removal.
                    NetWorkDiskHelper.cancelOnUploadingFile(fileId);
                    EventBus.getDefault().post(new FileUploadCompleteMessage());

                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        notifyItemRemoved(adapterPosition);
                    }
                }
            });
            viewHolder.retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no entry in the map every field falls back to an empty string, so the
                    // retry still reaches addUploadFile with the id alone.
                    String companyId = fileUpload != null ? fileUpload.getCompanyId() : "";
                    String spaceId = fileUpload != null ? fileUpload.getSpaceId() : "";
                    String folderId = fileUpload != null ? fileUpload.getFolderId() : "";
                    String filePath = fileUpload != null ? fileUpload.getFilePath() : "";
                    NetWorkDiskHelper.addUploadFile(mContext, mLoginedUser, true, fileId, companyId, spaceId, folderId, filePath);
                    // Every row is rebound, not just this one, so any change addUploadFile makes
                    // to the shared list or map is shown.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return Validators.isEmpty(NetWorkDiskHelper.sFileUploadIdList) ? 0 : NetWorkDiskHelper.sFileUploadIdList.size();
    }

    private static class DataHolder extends RecyclerView.ViewHolder {
        ImageView fileIconIv;
        TextView fileNameTv;
        FileUploadProgressBar uploadProgress;
        TextView fileSizeTv;
        TextView speedTv;
        ImageButton closeBtn;
        ImageButton retryBtn;
        private int grayColor;
        private int redColor;

        public DataHolder(View view) {
            super(view);

            fileIconIv = view.findViewById(R.id.fileIconIv);
            fileNameTv = view.findViewById(R.id.fileNameTv);
            uploadProgress = view.findViewById(R.id.uploadProgress);
            fileSizeTv = view.findViewById(R.id.fileSizeTv);
            speedTv = view.findViewById(R.id.speedTv);
            retryBtn = view.findViewById(R.id.retryBtn);
            closeBtn = view.findViewById(R.id.closeBtn);

            // Gray is the status colour for ordinary states and red for the two failure states;
            // see setSpeed.
            grayColor = view.getContext().getResources().getColor(R.color.color_999999);
            redColor = view.getContext().getResources().getColor(R.color.color_fe3132);
        }

        public void setFileIcon(FileUpload fileUpload) {
            if (fileUpload == null) {
                return;
            }

            // ResUtils.getFileIcon returns 0 for a suffix it has no icon for, and the generic
            // picture drawable is used instead.
            int fileIconResId = ResUtils.getFileIcon(fileUpload.getSuffix());
            if (fileIconResId == 0) {
                fileIconIv.setImageResource(R.drawable.img_pic_potu);
            } else {
                fileIconIv.setImageResource(fileIconResId);
            }
        }

        public void setFileName(FileUpload fileUpload) {
            if (fileUpload == null) {
                return;
            }

            fileNameTv.setText(fileUpload.getFileName());
        }

        public void setUploadProgress(FileUpload fileUpload) {
            if (fileUpload == null) {
                return;
            }

            double percent = fileUpload.getPercent();
            uploadProgress.updateProgress(percent);
        }

        public void setFileSize(FileUpload fileUpload) {
            if (fileUpload == null) {
                return;
            }

            String uploadFileSize = fileUpload.getUploadFileSize();
            String fileSize = fileUpload.getFileSize();

            // The text is cleared unless both parts are present, so a recycled row never keeps
            // another file's sizes; for example "1.2M" uploaded of "5M" reads "1.2M/5M".
            String fileSizeText = "";
            if (!Validators.isEmpty(uploadFileSize) && !Validators.isEmpty(fileSize)) {
                fileSizeText = uploadFileSize + "/" + fileSize;
            }

            fileSizeTv.setText(fileSizeText);
        }

        public void setSpeed(FileUpload fileUpload) {
            if (fileUpload == null) {
                return;
            }

            // States follow the inline comments: 0 is waiting, 1 shows the current speed text, 3
            // is processing, and 2 and 4 are failures; any other state leaves the text empty in
            // gray.
            int state = fileUpload.getState();

            String speedText = "";
            int speedColor = grayColor;
            if (4 == state || 2 == state) { // 失败
                speedColor = redColor;
                // A non-empty speed string is shown as the failure message, and the fixed text
                // applies only when it is empty. For example, state 4 with no speed shows
                // "处理失败，请重试" (processing failed, retry), and state 2 shows the upload-failed
                // variant.
                speedText = fileUpload.getSpeed();
                if (Validators.isEmpty(speedText)) {
                    if (4 == state) {
                        speedText = "处理失败，请重试";
                    } else {
                        speedText = "上传失败，请重试";
                    }
                }
            } else if (0 == state) { // 等待上传
                speedText = "等待上传";
            } else if (1 == state) {
                speedText = fileUpload.getSpeed();
            } else if (3 == state) { // 处理中
                speedText = "处理中，请等待";
            }

            speedTv.setTextColor(speedColor);
            speedTv.setText(speedText);
        }

        public void setRetryBtn(FileUpload fileUpload) {
            if (fileUpload == null) {
                return;
            }

            int state = fileUpload.getState();

            boolean isShowRetry = false;
            if (4 == state || 2 == state) { // 失败
                isShowRetry = true;
            }

            // INVISIBLE, unlike GONE, keeps the button's space in the layout, so rows line up
            // whether or not retry is offered.
            retryBtn.setVisibility(isShowRetry ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
