/*
 * Shows transfer progress in two tabs of a TabViewPager: uploads on page 0 and downloads on page
 * 1. The badge counts on the tabs are the sizes of NetWorkDiskHelper.sFileUploadIdList and
 * sFileDownloadUrlList, read at setup and again after every EventBus message. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy. Upload messages reload page 0
 * and download messages reload page 1, but only while that page is showing. curIndex tracks the
 * shown page, and setSelect reloads the adapter only when it changes.
 */
package com.velvotro.landing.activity.netdisk;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.adapter.netdisk.UploadPagerAdapter;
import com.velvotro.landing.entity.FileDownloadCompleteMessage;
import com.velvotro.landing.entity.FileDownloadEventMessage;
import com.velvotro.landing.entity.FileUploadCompleteMessage;
import com.velvotro.landing.entity.FileUploadEventMessage;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.view.TabViewPager;
import com.selmelia.andframe.bigapple.ioc.InjectView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileUploadActivity extends BaseActivity {
    private static final String TAG = "FileUploadActivity";

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView titleTv;

    @InjectView(R.id.tabViewPager)
    private TabViewPager tabViewPager;

    private UploadPagerAdapter uploadPagerAdapter;

    /**
     * 当前页角标
     */
    private int curIndex = -1;
    /**
     * 首次初始显示页角标
     */
    private int defaultIndex = 0;

    private List<String> tabTitleList=new ArrayList<>();

    /**
     * Index 0 holds the upload count and index 1 the download count, matching the order in
     * tabTitleList.
     */
    private List<Integer> tabUnreadNumList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_file_upload);

        initTitle();
        // Titles and counts must be filled before initViewPager hands these lists to tabViewPager.
        initTabTitle();
        initViewPager();
        initEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching a destroyed activity.
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUpload(FileUploadEventMessage eventMessage) {
        // Counts are refreshed whatever tab is showing. The list itself is reloaded only when the
        // upload tab is current.
        refreshUnreadNum();
        if (curIndex == 0 && uploadPagerAdapter != null) {
            uploadPagerAdapter.refreshAdapter(curIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshDownload(FileDownloadEventMessage eventMessage) {
        // Same as the upload handler, but for the download tab at index 1.
        refreshUnreadNum();
        if (curIndex == 1 && uploadPagerAdapter != null) {
            uploadPagerAdapter.refreshAdapter(curIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCompleteUpload(FileUploadCompleteMessage eventMessage) {
        refreshUnreadNum();
        if (curIndex == 0 && uploadPagerAdapter != null) {
            uploadPagerAdapter.refreshAdapter(curIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCompleteDownload(FileDownloadCompleteMessage eventMessage) {
        refreshUnreadNum();
        if (curIndex == 1 && uploadPagerAdapter != null) {
            uploadPagerAdapter.refreshAdapter(curIndex);
        }
    }

    // init title
    private void initTitle() {
        titleTv.setText("传输列表");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the counts in the same upload-then-download order used by initTabTitle.
     */
    private void refreshUnreadNum(){
        tabUnreadNumList.clear();
        tabUnreadNumList.add(NetWorkDiskHelper.sFileUploadIdList.size());
        tabUnreadNumList.add(NetWorkDiskHelper.sFileDownloadUrlList.size());
        tabViewPager.refreshAllUnReadNum(tabUnreadNumList);
    }

    // init tab titles
    private void initTabTitle() {
        tabTitleList.clear();
        tabTitleList.add("上传列表");
        tabTitleList.add("下载列表");

        tabUnreadNumList.clear();
        tabUnreadNumList.add(NetWorkDiskHelper.sFileUploadIdList.size());
        tabUnreadNumList.add(NetWorkDiskHelper.sFileDownloadUrlList.size());
    }

    private void initViewPager() {
        // Builds the pager only once per activity.
        if (uploadPagerAdapter != null) {
            return;
        }
        uploadPagerAdapter = new UploadPagerAdapter(this, getLoginedUser(), new TabViewPager.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete() {
                // Once the pager has loaded, it moves to defaultIndex, and setSelect reloads that
                // page.
                tabViewPager.setCurrentItem(defaultIndex);
                setSelect(defaultIndex);
            }
        });

        tabViewPager.setPagerAdapter(uploadPagerAdapter);
        tabViewPager.setTabTitleList(tabTitleList);
        tabViewPager.setTabUnReadNum(tabUnreadNumList);
        tabViewPager.setShowNum(true);
        tabViewPager.setPageChangeListener(new TabViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position, boolean isPageClick) {
                LogUtils.debug(TAG, "onPageSelected---isRepeatClick："+isPageClick+"，position："+position+"，curIndex："+curIndex);
                // 重复点击
                if (curIndex == position) {
                    return;
                }
                // 选中某条
                setSelect(position);
            }
        });
        tabViewPager.initViewPager();
        tabViewPager.getLine().setVisibility(View.VISIBLE);
    }

    /**
     * 改变选中页
     *
     */
    private void setSelect(int position) {
        // Example: with curIndex 1, setSelect(1) returns at once, while setSelect(0) sets curIndex
        // to 0 and reloads page 0.
        if (curIndex == position) {
            return;
        }
        curIndex = position;
        if(uploadPagerAdapter != null){
            uploadPagerAdapter.refreshAdapter(curIndex);
        }
    }

    private void initEventBus(){
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus(){
        EventBus.getDefault().unregister(this);
    }

}
