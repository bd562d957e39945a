/*
 * Drives a two-page ViewPager: page 0 lists spaces through SpaceAdapter, and page 1 lists recent
 * downloads through FileAdapter, with a category filter and an operations menu above the list.
 * instantiateItem builds a ViewHolder for each page, wires its SmartRefreshLayout to
 * OnRequestListener.onRequest, and stores the holder by position in viewHolderList. refreshData
 * and refreshAdapter look holders up there and return early when none are stored or the page's
 * slot is null. Fetched items come back through refreshData, which merges them into that page's
 * entry in dataList and then redraws the page. The classify field holds the chosen category code
 * and is shared by the filter popup, the label drawn in refreshAdapter and the clear-records
 * action.
 */
package com.velvotro.landing.adapter.netdisk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.netdisk.SelectDownloadFileActivity;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NearDownloadFileDao;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.NearDownloadFile;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.view.CommonTwoBtnDialog;
import com.velvotro.landing.view.TabViewPager;
import com.velvotro.landing.view.refreshlayout.ClassicsFooter;
import com.velvotro.landing.view.refreshlayout.ClassicsHeader;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentPagerAdapter extends PagerAdapter {

    private static final String TAG = "DocumentPagerAdapter";
    private LayoutInflater mInflater;
    String userId;
    /**
     * One item list per page, indexed like viewHolderList; refreshData replaces the entry at a
     * page's index and pads with empty lists so that index exists.
     */
    List<List<BaseMenuDto>> dataList;
    private OnRequestListener onRequestListener;
    private TabViewPager.OnLoadCompleteListener onLoadCompleteListener;
    private SpaceAdapter.OnItemCallback onItemCallback;
    private FileAdapter.OnItemCallback onFileItemCallback;
    /**
     * Category filter popup, rebuilt by refreshAdapter for page 1 only; its item handler updates
     * classify and the label it was built with.
     */
    private PopupWindow popupWindow;
    /**
     * Operations popup (multi-select, clear records), rebuilt on every refreshAdapter call for
     * either page.
     */
    private PopupWindow opPopupWindow;
    Context mContext;
    private String companyId;
    /**
     * Read by page position in refreshData and refreshAdapter, so each holder is stored at its
     * page's index. Destroying a page sets the entry at that index to null, so the other page's
     * holder keeps its index.
     */
    private List<ViewHolder> viewHolderList = new ArrayList<>();
    /**
     * Fetched from DBManager when the adapter is created; decides whether page 1 shows the
     * operations button and deletes download records on clear.
     */
    NearDownloadFileDao nearDownloadFileDao = DBManager.getNearDownloadFileDao();
    /**
     * Current category code, one of 0 to 6 or 99, default 0 (the all-files entry). Only the filter
     * popup changes it; clear-records deletes everything when it is 0 and only that type
     * otherwise.
     */
    int classify;

    public DocumentPagerAdapter(Context context, String userId, String companyId, List<List<BaseMenuDto>> dataList, OnRequestListener onRequestListener, TabViewPager.OnLoadCompleteListener onLoadCompleteListener, SpaceAdapter.OnItemCallback onItemCallback, FileAdapter.OnItemCallback onFileItemCallback) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.userId = userId;
        this.companyId = companyId;
        this.dataList = dataList;
        // A list that Validators.isEmpty reports empty is swapped for a fresh one that refreshData
        // can grow; later writes then go to that list, not the caller's.
        if (Validators.isEmpty(this.dataList)) {
            this.dataList = new ArrayList<>();
        }
        this.onRequestListener = onRequestListener;
        this.onLoadCompleteListener = onLoadCompleteListener;
        this.onItemCallback = onItemCallback;
        this.onFileItemCallback = onFileItemCallback;
    }

    @Override
    public int getCount() {
        // Fixed at two pages; initRefreshLayout, refreshAdapter and setTabNoDataView branch on
        // positions 0 and 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's root view as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        LogUtils.debug(TAG, "destroyItem--position：" + position);
        container.removeView((View) object);
        // After this, refreshData and refreshAdapter for this position return early until the page
        // is instantiated again.
        destroyViews(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.debug(TAG, "instantiateItem--position：" + position);
        View view = mInflater.inflate(R.layout.document_pager_item,null);
        ViewHolder viewHolder = findView(view);
        initRefreshLayout(position,viewHolder);
        if (null == viewHolderList) {
            viewHolderList = new ArrayList<>();
        }
        // Pads with nulls so set works when page 1 is built before page 0: for position 1 on an
        // empty list, the list becomes [null, null] and index 1 is then filled.
        while (viewHolderList.size() <= position) {
            viewHolderList.add(null);
        }
        viewHolderList.set(position, viewHolder);
        List<BaseMenuDto> dataList;
        // Falls back to an empty list when nothing is stored for this page yet, which makes page 1
        // start on its no-data layout.
        if (!Validators.isEmpty(this.dataList) && position <= this.dataList.size() - 1) {
            dataList = this.dataList.get(position);
        } else {
            dataList = new ArrayList<>();
        }
        // Must run after the holder is stored, since refreshAdapter looks it up by position.
        refreshAdapter(dataList, position);
        container.addView(view);
        addViews();
        return view;
    }

    /**
     * Notifies onLoadCompleteListener when both page holders exist, meaning the size equals
     * getCount and no slot is null. It fires again each time a page is re-instantiated while the
     * other holder is still present.
     */
    private void addViews() {
        if (viewHolderList.size() == getCount() && !viewHolderList.contains(null)) {
            if (null != onLoadCompleteListener) {
                onLoadCompleteListener.onLoadComplete();
            }
        }
    }

    private void destroyViews(int position) {
        // Returns on an empty list, where set would throw.
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }
        viewHolderList.set(position, null);
    }

    private ViewHolder findView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.topArea = view.findViewById(R.id.top_area);
        viewHolder.fileClassify = view.findViewById(R.id.file_classify);
        viewHolder.operateRl = view.findViewById(R.id.operateRl);
        viewHolder.refreshLayout = view.findViewById(R.id.refreshLayout);
        viewHolder.recyclerView = view.findViewById(R.id.recyclerView);
        viewHolder.noDataLayout = view.findViewById(R.id.noDataLayout);
        viewHolder.noDataImage = view.findViewById(R.id.noDataImage);
        viewHolder.noDataText = view.findViewById(R.id.noDataText);
        return viewHolder;
    }

    /**
     * Sets up one page's SmartRefreshLayout: page 0 gets pull-to-refresh only, page 1 gets neither
     * gesture, and any other position gets both. Each gesture calls onRequestListener.onRequest
     * with this position, with isRefresh true for a pull and false for load-more; the
     * finishRefresh and finishLoadMore calls in refreshData end the spinner these start.
     */
    private void initRefreshLayout(final int position, ViewHolder viewHolder) {
        boolean pullRefresh = true;
        boolean autoRefresh;
        switch (position) {
            case 0:
                autoRefresh = false;
                break;
            case 1:
                viewHolder.refreshLayout.setEnableRefresh(false);
                viewHolder.refreshLayout.setEnableLoadMore(false);
                pullRefresh = false;
                autoRefresh = false;
                break;
            default:
                autoRefresh = true;
                break;
        }
        viewHolder.refreshLayout.setEnableRefresh(pullRefresh);// 是否启用下拉刷新功能
        viewHolder.refreshLayout.setEnableLoadMore(autoRefresh);// 是否启用上拉加载功能
        // Marks the list as finished whenever load-more is off, so pages 0 and 1 start with
        // no-more-data set.
        viewHolder.refreshLayout.setNoMoreData(!autoRefresh);
        viewHolder.refreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        //onRefreshListener
        if(pullRefresh) {
            viewHolder.refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
            viewHolder.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    if (null != onRequestListener) {
                        onRequestListener.onRequest(position, true);
                    }
                }
            });
        }
        //onLoadMoreListener
        if(autoRefresh) {
            viewHolder.refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            viewHolder.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    if (null != onRequestListener) {
                        onRequestListener.onRequest(position, false);
                    }
                }
            });
        }
    }

    /**
     * Takes the result of an onRequest for a page. A failure only ends the refresh and load-more
     * animations as failed and keeps the stored items. On success, the batch replaces the page's
     * items when isRefresh is true, or is appended to a copy of them otherwise. The result is
     * stored in dataList, load-more is set from the batch size, and the page is redrawn. Returns
     * before storing anything when the page has no holder.
     */
    public void refreshData(List<BaseMenuDto> datas, int position, boolean success,boolean isRefresh) {
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }
        // Assumes the index is within the list once it is non-empty. A destroyed page has no holder.
        ViewHolder viewHolder = viewHolderList.get(position);
        if (null == viewHolder) {
            return;
        }
        boolean autoRefresh = false;
        if (!success) {
            viewHolder.refreshLayout.finishRefresh(false);
            viewHolder.refreshLayout.finishLoadMore(false);
            return;
        } else {
            viewHolder.refreshLayout.finishRefresh();
            viewHolder.refreshLayout.finishLoadMore();
        }
        List<BaseMenuDto> dataList = null;
        if (!Validators.isEmpty(this.dataList) && position <= this.dataList.size() - 1) {
            dataList = this.dataList.get(position);
        }
        if (null == dataList) {
            dataList = new ArrayList<>();
        }
        // Works on a copy, so the list earlier handed to the page's adapter is not changed in
        // place; 5 stored items plus 3 fetched give 8 with isRefresh false and 3 with isRefresh
        // true.
        List<BaseMenuDto> newDatas = new ArrayList<>(dataList);
        if (isRefresh) {
            newDatas.clear();
        }
        if (!Validators.isEmpty(datas)) {
            newDatas.addAll(datas);
        }
        // Pads with empty lists so the write lands at position: for position 1 on an empty
        // dataList, one empty list is added and newDatas is then appended at index 1.
        while (this.dataList.size() < position) {
            this.dataList.add(new ArrayList<>());
        }
        if (position < this.dataList.size()) {
            this.dataList.set(position, newDatas);
        } else {
            this.dataList.add(newDatas);
        }
        // Load-more stays off for pages 0 and 1. Other pages keep it on only after a batch of at
        // least 10 items, so a batch of 10 enables it and a batch of 9 sets no-more-data.
        if (!Validators.isEmpty(datas) && position != 0 && position != 1 && datas.size() >= 10) {
            autoRefresh = true;
        }
        viewHolder.refreshLayout.setEnableLoadMore(autoRefresh);// 是否启用上拉加载功能
        viewHolder.refreshLayout.setNoMoreData(!autoRefresh);
        refreshAdapter(newDatas, position);
    }

    /**
     * Cache of one instantiation's views and the adapter built for it; a re-instantiated page
     * starts with no adapters, so refreshAdapter creates them again.
     */
    private static class ViewHolder {
        RelativeLayout topArea;
        TextView fileClassify;
        RelativeLayout operateRl;
        SmartRefreshLayout refreshLayout;
        RecyclerView recyclerView;
        LinearLayout noDataLayout;
        ImageView noDataImage;
        TextView noDataText;
        SpaceAdapter spaceAdapter;
        FolderAdapter folderAdapter;
        FileAdapter fileAdapter;
    }

    /**
     * Redraws one page from datas. It sets the empty-state text and category label, rebinds both
     * popup buttons, and creates the page's list adapter on first use or passes datas to its
     * notifyDataSetChanged. It then switches between the list and the no-data layout. Called from
     * instantiateItem, refreshData and the clear-records action.
     */
    final void refreshAdapter(List<BaseMenuDto> datas, final int position) {
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }
        final ViewHolder viewHolder = viewHolderList.get(position);
        if (null == viewHolder) {
            return;
        }
        setTabNoDataView(position, viewHolder);
        // Codes other than 0 to 6 and 99 leave the previous label text unchanged.
        if (classify == 0) {
            viewHolder.fileClassify.setText("全部文件");
        } else if (classify == 1) {
            viewHolder.fileClassify.setText("文档");
        } else if (classify == 2) {
            viewHolder.fileClassify.setText("表格");
        } else if (classify == 3) {
            viewHolder.fileClassify.setText("演示文稿");
        } else if (classify == 4) {
            viewHolder.fileClassify.setText("图片");
        } else if (classify == 5) {
            viewHolder.fileClassify.setText("音视频");
        } else if (classify == 6) {
            viewHolder.fileClassify.setText("压缩文件");
        } else if (classify == 99) {
            viewHolder.fileClassify.setText("其他");
        }
        // Both popups live in single fields. The filter popup is rebuilt only for page 1, whose
        // label it updates.
        if (position == 1) {
            initPopWindow(viewHolder.fileClassify);
        }
        //分类筛选
        viewHolder.fileClassify.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (popupWindow == null) {
                    return;
                }
                Drawable dw = mContext.getResources().getDrawable(R.drawable.icon_arrow_packup);
                viewHolder.fileClassify.setCompoundDrawablesWithIntrinsicBounds(null, null, dw, null);
                popupWindow.showAsDropDown(viewHolder.fileClassify, (int) -DisplayUtils.getPxByDp(45), 0);
            }
        });
        // Rebuilt on every redraw of either page, replacing the previous operations popup held in
        // the shared field.
        initPopWindow();
        //操作
        viewHolder.operateRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (opPopupWindow == null) {
                    return;
                }
                opPopupWindow.showAsDropDown(viewHolder.operateRl, (int) -DisplayUtils.getPxByDp(45), 0);
            }
        });
        SpaceAdapter spaceAdapter = viewHolder.spaceAdapter;
        FolderAdapter folderAdapter = viewHolder.folderAdapter;
        FileAdapter fileAdapter = viewHolder.fileAdapter;
        if (position == 0) {
            viewHolder.topArea.setVisibility(View.GONE);
            if (null == spaceAdapter) {
                spaceAdapter = new SpaceAdapter(mContext, userId, companyId, datas, onItemCallback);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                viewHolder.recyclerView.setLayoutManager(layoutManager);
                viewHolder.recyclerView.setAdapter(spaceAdapter);
                viewHolder.spaceAdapter = spaceAdapter;
            } else {
                viewHolder.spaceAdapter.notifyDataSetChanged(datas);
            }
        } else if (position == 1) {
            viewHolder.topArea.setVisibility(View.VISIBLE);
            // The operations button shows only when getDownloadFilesByIds(userId, 0) returns
            // records; after clear-records on category 0 the redraw finds none and hides it.
            if (Validators.isEmpty(nearDownloadFileDao.getDownloadFilesByIds(userId, 0))) {
                viewHolder.operateRl.setVisibility(View.GONE);
            } else {
                viewHolder.operateRl.setVisibility(View.VISIBLE);
            }
            if (null == fileAdapter) {
                fileAdapter = new FileAdapter(mContext, userId, datas, onFileItemCallback);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                viewHolder.recyclerView.setLayoutManager(layoutManager);
                viewHolder.recyclerView.setAdapter(fileAdapter);
                viewHolder.fileAdapter = fileAdapter;
            } else {
                viewHolder.fileAdapter.notifyDataSetChanged(datas);
            }
        } else {
            viewHolder.topArea.setVisibility(View.GONE);
            if (null == folderAdapter) {
                folderAdapter = new FolderAdapter();
                viewHolder.folderAdapter = folderAdapter;
            }
        }
        // Page 0 keeps its refresh layout visible even with no items, so pull-to-refresh stays
        // reachable. Other pages switch to the no-data layout when datas is empty.
        if (position != 0 && Validators.isEmpty(datas)) {
            viewHolder.noDataLayout.setVisibility(View.VISIBLE);
            viewHolder.refreshLayout.setVisibility(View.GONE);
        } else {
            viewHolder.noDataLayout.setVisibility(View.GONE);
            viewHolder.refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the operations popup. Multi-select opens SelectDownloadFileActivity. Clear records
     * asks for confirmation, then deletes this user's downloaded files and records and empties
     * page 1. With classify 0, the whole download directory and all records go; otherwise each
     * page 1 item's file is deleted, then records of that type are removed.
     */
    private void initPopWindow() {
        List<String> items = new ArrayList<>();
        items.add("多选");
        items.add("清空记录");
        opPopupWindow = PopupWindowUtils.createDialog(mContext, items, (view, content, poosition) -> {
            if (null != opPopupWindow) {
                opPopupWindow.dismiss();
            }
            if ("多选".equals(content)) {
                Intent intent = new Intent(mContext, SelectDownloadFileActivity.class);
                mContext.startActivity(intent);
            } else if("清空记录".equals(content)) {
                CommonTwoBtnDialog commonTwoBtnDialog = new CommonTwoBtnDialog(mContext, R.style.dialog, "批量清除记录", "确定清除最近的使用记录，清除后不能恢复", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // this.dataList still holds page 1's items here, which the loop below
                        // relies on to find the files to delete.
                        if (classify == 0) {
                            FileUtils.deleteFolder(new File(FileUtils.getDownloadDisDir(mContext)));
                            nearDownloadFileDao.deleteDownloadFileByIds(userId);
                        } else {
                            for (BaseMenuDto baseMenuDto : dataList.size() > 1 ? dataList.get(1) : new ArrayList<BaseMenuDto>()) {
                                // Page 1's items must be NearDownloadFile instances for this cast
                                // to succeed.
                                NearDownloadFile nearDownloadFile = (NearDownloadFile) baseMenuDto;
                                FileUtils.deleteFile(nearDownloadFile.getFilePath());
                            }
                            nearDownloadFileDao.deleteDownloadFileByType(userId, classify);
                        }
                        // Empties the stored page 1 list so a later append in refreshData cannot
                        // bring the deleted items back. Page 1 is then redrawn with nothing, which
                        // shows its no-data layout.
                        if (dataList.size() > 1) {
                            dataList.set(1, new ArrayList<>());
                        }
                        refreshAdapter(new ArrayList<>(), 1);
                    }
                }, "取消", null);
                commonTwoBtnDialog.show();
            }
        });
        // If createDialog returned null, the animation is skipped and the operations button's
        // click handler finds null and does nothing.
        if (null == opPopupWindow) {
            return;
        }
        opPopupWindow.setAnimationStyle(R.style.top_popupwindow_anim);
    }

    /**
     * Builds the category filter popup bound to the given label. The eight entries map in list
     * order to classify codes 0 to 6 and 99. Picking the current category does nothing; any other
     * stores the code, reports it through onRequestListener.classify and updates the label.
     * onRequestListener is called here without a null check, so it must be non-null once page 1's
     * filter is used.
     */
    private void initPopWindow(TextView fileClassify) {
        List<String> items = new ArrayList<>();
        items.add("全部文件");
        items.add("文档");
        items.add("表格");
        items.add("演示文稿");
        items.add("图片");
        items.add("音视频");
        items.add("压缩文件");
        items.add("其他");
        popupWindow = PopupWindowUtils.createDialog(mContext, items, (parent, content, position) -> {
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
            // Each branch returns early on the current code, so an unchanged category sends no
            // request: with classify 2, picking the third entry returns, while picking the fourth
            // sets 3.
            if ("全部文件".equals(content)) {
                if (classify == 0) {
                    return;
                }
                classify = 0;
                onRequestListener.classify(0);
                fileClassify.setText("全部文件");
            } else if ("文档".equals(content)) {
                if (classify == 1) {
                    return;
                }
                classify = 1;
                onRequestListener.classify(1);
                fileClassify.setText("文档");
            } else if ("表格".equals(content)) {
                if (classify == 2) {
                    return;
                }
                classify = 2;
                onRequestListener.classify(2);
                fileClassify.setText("表格");
            } else if ("演示文稿".equals(content)) {
                if (classify == 3) {
                    return;
                }
                classify = 3;
                onRequestListener.classify(3);
                fileClassify.setText("演示文稿");
            } else if ("图片".equals(content)) {
                if (classify == 4) {
                    return;
                }
                classify = 4;
                onRequestListener.classify(4);
                fileClassify.setText("图片");
            } else if ("音视频".equals(content)) {
                if (classify == 5) {
                    return;
                }
                classify = 5;
                onRequestListener.classify(5);
                fileClassify.setText("音视频");
            } else if ("压缩文件".equals(content)) {
                if (classify == 6) {
                    return;
                }
                classify = 6;
                onRequestListener.classify(6);
                fileClassify.setText("压缩文件");
            } else if ("其他".equals(content)) {
                if (classify == 99) {
                    return;
                }
                classify = 99;
                onRequestListener.classify(99);
                fileClassify.setText("其他");
            }
        });
        if (null == popupWindow) {
            return;
        }
        popupWindow.setAnimationStyle(R.style.top_popupwindow_anim);
        // Restores the down arrow that the label's click handler swapped in when showing the
        // popup.
        popupWindow.setOnDismissListener(() -> {
            Drawable dw = mContext.getResources().getDrawable(R.drawable.icon_arrow_unfold);
            fileClassify.setCompoundDrawablesWithIntrinsicBounds(null, null, dw, null);
        });
    }

    /**
     * Sets only the empty-state image and text; refreshAdapter decides whether that layout is
     * visible. Page 1 gets the no-download-records text and every other page the
     * not-joined-a-space text.
     */
    private void setTabNoDataView(int position, ViewHolder viewHolder) {
        viewHolder.noDataImage.setImageResource(R.drawable.img_nonedate);
        viewHolder.noDataImage.setVisibility(View.VISIBLE);
        String noData = position == 1 ? "暂无下载记录" : "你暂时还未加入空间哦~";
        viewHolder.noDataText.setText(noData);
    }

    /**
     * Implemented by the host. onRequest asks for a page's items, with isRefresh true for
     * pull-to-refresh and false for load-more, and refreshData takes the results. classify reports
     * the new category code picked in the filter popup.
     */
    public interface OnRequestListener {
        void onRequest(int position, boolean isRefresh);

        void classify(int pos);
    }

}
