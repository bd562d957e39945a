/*
 * Backs a two-page pager: page 0 lists upload tasks from NetWorkDiskHelper.sFileUploadIdList and
 * page 1 lists download tasks from sFileDownloadUrlList. instantiateItem inflates a page, stores
 * its holder at the page index in viewHolderList and fills it through refreshAdapter. Once both
 * slots are filled, it notifies the OnLoadCompleteListener. destroyItem sets the slot back to
 * null. refreshAdapter can also be called from outside to redraw one page from the current helper
 * lists. Its cancel button asks for confirmation, then cancels every task of that page's kind,
 * broadcasts a folder refresh and posts a completion event on EventBus.
 */
package com.velvotro.landing.adapter.netdisk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velvotro.landing.R;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.entity.FileDownloadCompleteMessage;
import com.velvotro.landing.entity.FileUploadCompleteMessage;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.view.CommonTwoBtnDialog;
import com.velvotro.landing.view.TabViewPager;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadPagerAdapter extends PagerAdapter {

    private static final String TAG = "UploadPagerAdapter";

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Indexed by page position; a null slot means that page is not currently instantiated.
     */
    private List<ViewHolder> viewHolderList = new ArrayList<>();

    private LoginedUser mLoginedUser;

    private TabViewPager.OnLoadCompleteListener onLoadCompleteListener;

    /**
     * Kept so an open confirmation dialog is dismissed before a new one is created.
     */
    private CommonTwoBtnDialog cancelAllDialog;

    public UploadPagerAdapter(Context context, LoginedUser loginedUser, TabViewPager.OnLoadCompleteListener listener){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mLoginedUser = loginedUser;
        this.onLoadCompleteListener = listener;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, upload and download; the position checks elsewhere rely on exactly 0
        // and 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's root view as its key object, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.debug(TAG,"instantiateItem--position："+position);
        // Inflated with no parent and attached to the container explicitly below.
        View view = mInflater.inflate(R.layout.upload_pager_item, null);
        ViewHolder viewHolder = findView(view);
        if (viewHolderList == null) {
            viewHolderList = new ArrayList<>();
        }
        // Pads with nulls so set(position) stays in range, e.g. if page 1 is built first the list
        // becomes [null, holder].
        while (viewHolderList.size() <= position) {
            viewHolderList.add(null);
        }
        viewHolderList.set(position, viewHolder);
        // The holder must already be stored, because refreshAdapter looks it up from
        // viewHolderList rather than taking it as an argument.
        refreshAdapter(position);
        container.addView(view);
        addViews();
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        LogUtils.debug(TAG,"destroyItem--position："+position);
        container.removeView((View)object);
        destroyViews(position);
    }

    /**
     * 所有页面都加载后通知监听
     */
    private void addViews() {
        int adpterCount = getCount();
        // Fires only when the list holds getCount() entries and none is null, i.e. both pages
        // exist. It fires again each time a destroyed page is re-created while the other page
        // still exists.
        if (viewHolderList.size() == adpterCount && !viewHolderList.contains(null)) {
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.onLoadComplete();
            }
        }
    }

    /**
     * 删除数据
     */
    private void destroyViews(int position) {
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }
        // Nulls the slot instead of removing it, so the other page keeps its index and addViews
        // will not fire until this page is rebuilt.
        viewHolderList.set(position, null);
    }

    private ViewHolder findView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tipRl = (RelativeLayout) view.findViewById(R.id.tipRl);
        viewHolder.uploadNumTv = (TextView) view.findViewById(R.id.uploadNumTv);
        viewHolder.cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        viewHolder.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // no data
        viewHolder.noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        viewHolder.noDataImage = (ImageView) view.findViewById(R.id.noDataImage);
        viewHolder.noDataText = (TextView) view.findViewById(R.id.noDataText);
        return viewHolder;
    }

    /**
     * Redraws one page from the helper lists; it does nothing when that page's slot is null.
     */
    public void refreshAdapter(int position) {
        if (Validators.isEmpty(viewHolderList)) {
            return ;
        }
        ViewHolder viewHolder = viewHolderList.get(position);
        if (viewHolder == null) {
            return ;
        }
        // The empty-state image and text are set on every refresh, before the data check decides
        // whether they are shown.
        setTabNoDataView(position, viewHolder);

        List dataList = null;
        if (position == 0) {
            // Copies the helper list into a new ArrayList; the copy is only used for the emptiness
            // check and the count in the title.
            dataList = new ArrayList<>(NetWorkDiskHelper.sFileUploadIdList);
        } else if (position == 1) {
            dataList = new ArrayList<>(NetWorkDiskHelper.sFileDownloadUrlList);
        }

        // With no tasks, only the no-data layout is shown and the header and list are hidden.
        if (Validators.isEmpty(dataList)) {
            viewHolder.noDataLayout.setVisibility(View.VISIBLE);
            viewHolder.tipRl.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.GONE);
            return ;
        }

        viewHolder.noDataLayout.setVisibility(View.GONE);
        viewHolder.tipRl.setVisibility(View.VISIBLE);
        viewHolder.recyclerView.setVisibility(View.VISIBLE);

        // The inner list adapter is created lazily on the first refresh that has data, with its
        // own LinearLayoutManager. Later refreshes only call notifyDataSetChanged on it.
        FileUploadAdapter fileUploadAdapter = viewHolder.fileUploadAdapter;
        FileDownloadAdapter fileDownloadAdapter = viewHolder.fileDownloadAdapter;
        String title = "";
        String centerBtnTxt = "";
        if (position == 0) {
            title = "正在上传";
            centerBtnTxt = "取消上传";
            if (fileUploadAdapter == null) {
                FileUploadAdapter fileUploadAdapterNew = new FileUploadAdapter(mContext, mLoginedUser);
                LinearLayoutManager layoutManagerNew = new LinearLayoutManager(mContext);
                viewHolder.recyclerView.setLayoutManager(layoutManagerNew);
                viewHolder.recyclerView.setAdapter(fileUploadAdapterNew);
                viewHolder.fileUploadAdapter = fileUploadAdapterNew;
            } else {
                fileUploadAdapter.notifyDataSetChanged();
            }
        } else {
            title = "正在下载";
            centerBtnTxt = "取消下载";
            if (fileDownloadAdapter == null) {
                FileDownloadAdapter fileDownloadAdapterNew = new FileDownloadAdapter(mContext, mLoginedUser);
                LinearLayoutManager layoutManagerNew = new LinearLayoutManager(mContext);
                viewHolder.recyclerView.setLayoutManager(layoutManagerNew);
                viewHolder.recyclerView.setAdapter(fileDownloadAdapterNew);
                viewHolder.fileDownloadAdapter = fileDownloadAdapterNew;
            } else {
                fileDownloadAdapter.notifyDataSetChanged();
            }
        }
        // Appends the task count to the title, e.g. three uploads give the upload title followed
        // by "(3)".
        String titleTxt = title + "(" + dataList.size() + ")";
        if (Validators.isEmpty(dataList)) {
            viewHolder.cancelBtn.setVisibility(View.GONE);
        } else {
            viewHolder.cancelBtn.setVisibility(View.VISIBLE);
        }
        viewHolder.uploadNumTv.setText(titleTxt);
        viewHolder.cancelBtn.setText(centerBtnTxt);

        // Replaced on every refresh. The captured position decides whether confirming cancels
        // uploads or downloads.
        viewHolder.cancelBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (cancelAllDialog != null) {
                    cancelAllDialog.dismiss();
                }
                DialogInterface.OnClickListener clickListener;
                String title = "";
                String message = "";
                if (position == 0) {
                    clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, cancels every upload, broadcasts
                            // REFRESH_FOLDER_FILE_LIST with refresh_folder_file_type 1 and posts
                            // FileUploadCompleteMessage.
                            NetWorkDiskHelper.cancelAllUploadFiles();
                            Intent refreshIntent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
                            refreshIntent.putExtra("refresh_folder_file_type", 1);
                            mContext.sendBroadcast(refreshIntent);
                            EventBus.getDefault().post(new FileUploadCompleteMessage());
                        }
                    };
                    title = "确定取消上传吗";
                    message = "确定取消上传后，所有未上传的文件将停止上传";
                } else {
                    clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download page does the same with cancelAllDownloadFiles and
                            // FileDownloadCompleteMessage.
                            NetWorkDiskHelper.cancelAllDownloadFiles();
                            Intent refreshIntent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
                            refreshIntent.putExtra("refresh_folder_file_type", 1);
                            mContext.sendBroadcast(refreshIntent);
                            EventBus.getDefault().post(new FileDownloadCompleteMessage());
                        }
                    };
                    title = "确定关闭所有下载任务吗";
                }
                // Only the first button gets an action; the second is passed no listener.
                cancelAllDialog = new CommonTwoBtnDialog(mContext, R.style.dialog, title, message,
                        "确定", clickListener, "取消", null);
                cancelAllDialog.show();
            }
        });
    }

    /**
     * Position 1 gets the download empty text and any other position gets the upload one.
     */
    private void setTabNoDataView(int position, ViewHolder viewHolder) {
        viewHolder.noDataImage.setImageResource(R.drawable.img_nonedate);
        viewHolder.noDataImage.setVisibility(View.VISIBLE);
        String noDataTxt;
        if (position == 1) {
            noDataTxt = "暂无下载任务";
        } else {
            noDataTxt = "暂时没有上传的文件";
        }
        viewHolder.noDataText.setText(noDataTxt);
    }

    /**
     * A plain holder, not a RecyclerView one. It also keeps the lazily created inner adapters, so
     * they are reused while the page exists.
     */
    private static class ViewHolder {

        private RelativeLayout tipRl;
        private TextView uploadNumTv;
        private Button cancelBtn;
        private RecyclerView recyclerView;
        private FileUploadAdapter fileUploadAdapter;
        private FileDownloadAdapter fileDownloadAdapter;

        // no data
        private LinearLayout noDataLayout;
        private ImageView noDataImage;
        private TextView noDataText;
    }
}
