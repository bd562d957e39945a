/*
 * Shows the network-disk download queue, one file_upload_item row per URL in NetWorkDiskHelper's
 * static URL list, with each row's state looked up in the static map keyed by that URL. The
 * adapter has no list of its own, so row count and order always follow the helper's shared state.
 * DataHolder fills the icon, name, "done/total" size, progress bar, retry button and a colored
 * status line from one FileDownload. The close button cancels the download through the helper and
 * posts FileDownloadCompleteMessage. The retry button queues the file again, and refreshSpeed lets
 * the caller redraw one row as progress changes.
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
import com.velvotro.landing.entity.File;
import com.velvotro.landing.entity.FileDownload;
import com.velvotro.landing.entity.FileDownloadCompleteMessage;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.ResUtils;
import com.velvotro.landing.view.FileUploadProgressBar;
import com.selmelia.andframe.bigapple.utils.Validators;

import org.greenrobot.eventbus.EventBus;

public class FileDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private LoginedUser mLoginedUser;

    public FileDownloadAdapter(Context context, LoginedUser loginedUser) {
        mContext = context;
        mLoginedUser = loginedUser;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds only the given row so the speed and progress refresh without redrawing the whole
     * list; the caller must pass an index into the helper's URL list.
     */
    public void refreshSpeed(int position) {
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.file_upload_item, parent, false);
        return new DataHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DataHolder) {
            final DataHolder dataHolder = (DataHolder) holder;
            // The URL at this position is the key into the map, so the list and the map must stay
            // in step; a URL with no map entry gives null, and each setter below then leaves the
            // row as it was.
            final String downloadUrl = NetWorkDiskHelper.sFileDownloadUrlList.get(position);
            final FileDownload fileDownload = NetWorkDiskHelper.sFileDownloadMap.get(downloadUrl);

            // set data
            dataHolder.setFileIcon(fileDownload);
            dataHolder.setFileName(fileDownload);
            dataHolder.setFileSize(fileDownload);
            dataHolder.setUploadProgress(fileDownload);
            dataHolder.setRetryBtn(fileDownload);
            dataHolder.setSpeed(fileDownload);

            // Sets the cancel flag before removing the download through the helper, then posts an
            // event so listeners can react. The removed position is the holder's current one at click time.
            dataHolder.closeBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    final int currentPosition = dataHolder.getAdapterPosition();
                    if (fileDownload != null) {
                        fileDownload.setCancel(true);
                    }
                    NetWorkDiskHelper.cancelOnDownloadingFile(downloadUrl);
                    EventBus.getDefault().post(new FileDownloadCompleteMessage());
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        notifyItemRemoved(currentPosition);
                    }
                }
            });

            dataHolder.retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every field falls back to an empty string, 0 or false when the map had no
                    // entry, so a File is still built and queued from the URL alone.
                    String companyId = fileDownload != null ? fileDownload.getCompanyId() : "";
                    String spaceId = fileDownload != null ? fileDownload.getSpaceId() : "";
                    String folderId = fileDownload != null ? fileDownload.getFolderId() : "";
                    String fileId = fileDownload != null ? fileDownload.getId() : "";
                    String fileName = fileDownload != null ? fileDownload.getFileName() : "";
                    long realFileSize = fileDownload != null ? fileDownload.getRealFileSize() : 0;
                    boolean isDuplicateDownload = (fileDownload != null) && fileDownload.isDuplicateDownload();

                    File file = new File();
                    file.setFileId(fileId);
                    file.setFileName(fileName);
                    file.setFileSize(realFileSize);
                    file.setFileUrl(downloadUrl);

                    // Passes true along with the original company, space and folder ids so the
                    // helper queues the file again under the same place.
                    NetWorkDiskHelper.addDownloadFile(mContext, mLoginedUser, true, file, companyId, spaceId, folderId,
                            isDuplicateDownload);
                    // The whole list is refreshed because the helper may have changed the shared
                    // URL list, so single-row updates could point at the wrong positions.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty helper list gives 0 rows.
        return Validators.isEmpty(NetWorkDiskHelper.sFileDownloadUrlList) ? 0
                : NetWorkDiskHelper.sFileDownloadUrlList.size();
    }

    static class DataHolder extends RecyclerView.ViewHolder {
        ImageView fileIconIv;
        TextView fileNameTv;
        FileUploadProgressBar uploadProgress;
        TextView fileSizeTv;
        TextView speedTv;
        ImageButton retryBtn;
        ImageButton closeBtn;

        /**
         * Both colors are read once per holder in the constructor, and setSpeed picks between them
         * on every bind.
         */
        private int grayColor;
        private int redColor;

        public DataHolder(View itemView) {
            super(itemView);

            this.fileIconIv = itemView.findViewById(R.id.fileIconIv);
            this.fileNameTv = itemView.findViewById(R.id.fileNameTv);
            this.uploadProgress = itemView.findViewById(R.id.uploadProgress);
            this.fileSizeTv = itemView.findViewById(R.id.fileSizeTv);
            this.speedTv = itemView.findViewById(R.id.speedTv);
            this.retryBtn = itemView.findViewById(R.id.retryBtn);
            this.closeBtn = itemView.findViewById(R.id.closeBtn);

            this.grayColor = itemView.getContext().getResources().getColor(R.color.color_999999);
            this.redColor = itemView.getContext().getResources().getColor(R.color.color_fe3132);
        }

        public void setFileIcon(FileDownload fileDownload) {
            if (fileDownload == null) {
                return;
            }

            // check res
            int fileIcon = ResUtils.getFileIcon(fileDownload.getSuffix());
            // A 0 from ResUtils means no type icon for the suffix, so the generic picture drawable
            // is shown in its place.
            if (fileIcon == 0) {
                fileIconIv.setImageResource(R.drawable.img_pic_potu);
            } else {
                fileIconIv.setImageResource(fileIcon);
            }
        }

        public void setFileName(FileDownload fileDownload) {
            if (fileDownload == null) {
                return;
            }

            this.fileNameTv.setText(fileDownload.getFileName());
        }

        public void setUploadProgress(FileDownload fileDownload) {
            if (fileDownload == null) {
                return;
            }

            double percent = fileDownload.getPercent();
            uploadProgress.updateProgress(percent);
        }

        public void setFileSize(FileDownload fileDownload) {
            if (fileDownload == null) {
                return;
            }

            String uploadFileSize = fileDownload.getUploadFileSize();
            String fileSize = fileDownload.getFileSize();

            String fileSizeText = null;

            // Shows "done/total", for example "3MB/10MB", only when both parts are present; if
            // either is empty the size line is cleared.
            if (Validators.isEmpty(uploadFileSize) || Validators.isEmpty(fileSize)) {
                fileSizeText = "";
            } else {
                fileSizeText = uploadFileSize + "/" + fileSize;
            }
            this.fileSizeTv.setText(fileSizeText);
        }

        public void setSpeed(FileDownload fileDownload) {
            if (fileDownload == null) {
                return;
            }

            String textContent = "";
            // Gray with empty text is the default, so a state other than 0, 1 or 2 shows a blank
            // status line.
            int textColor = this.grayColor;
            int fileState = fileDownload.getState();
            // 文件下载失败
            if (2 == fileState) {
                textColor = redColor;
                // A stored speed text is shown in red in place of the fixed retry prompt; the
                // fixed prompt appears only when no speed text is set.
                textContent = Validators.isEmpty(fileDownload.getSpeed()) ? "下载失败，请重试"
                        : fileDownload.getSpeed();
            } else if (0 == fileState) {
                // 等待下载
                textContent = "等待下载";
            } else if (1 == fileState) {
                // 正在下载
                textContent = fileDownload.getSpeed();
            }

            this.speedTv.setTextColor(textColor);
            this.speedTv.setText(textContent);
        }

        public void setRetryBtn(FileDownload fileDownload) {
            if (fileDownload == null) {
                return;
            }

            // 下载失败时展示重试
            final boolean isVisible = (2 == fileDownload.getState());
            // INVISIBLE keeps the button's space in the layout, so the row does not shift when the
            // retry button appears on failure.
            this.retryBtn.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
