/*
 * A full-screen image viewer that pages through image URLs passed in the launching Intent, with
 * one ViewImageFragment per page and a "current / total" indicator. Intent extras supply the start
 * index, the URLs, optional per-image message ids, a load type, a forward flag and an optional
 * collect object, and every page's fragment is built from them. The adapter stores each page it
 * creates in the fragments array. When the storage permission request that a fragment starts
 * through PermissionManager returns, the page at curPos can then save its picture. The current
 * page is saved across recreation and restored before the pager is positioned.
 */
package com.selmelia.jalvilio.android.activity.viewimage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.HackyViewPager;

public class ViewImageActivity extends FragmentActivity
{

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    public static final String EXTRA_MSG_IDS = "msg_ids";

    /**
     * Read into loadType with 0 as the default and passed to every page.
     */
    public static final String PARAM_LOADTYPE = "param.loadtype";// 标识

    public static final String EXTRA_COLLECT_OBJ = "EXTRA_COLLECT_OBJ";

    public static final int LOADTYPE_SHARE_SELECTED_IMAGE = 1; // 分享到云空间的图片
    public static final int LOADTYPE_SHARE_CLASSCIRCLE_IMAGE = 2;// 班级圈图片
    public static final int LOADTYPE_SHARE_CLASSCIRCLE_LOCAL_IMAGE = 3;// 本地的图片
    public static final int LOADTYPE_CHAT = 4;// 微聊图片

    private static final String STATE_POSITION = "STATE_POSITION";

    private HackyViewPager viewPager;
    private int pagerPosition;// 开始查看图片位置
    private TextView indicator;
    private int loadType;
    private boolean forwardEnable = true;
    /**
     * One slot per URL, filled by instantiateItem; a slot stays null until its page has been
     * created.
     */
    private ViewImageFragment[] fragments;
    /**
     * Index into fragments of the page on screen; it is kept in step with the pager by
     * onPageSelected and the end of onCreate.
     */
    private int curPos;// 当前图片位置

    private CollectShare collectShare = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager);

        Intent intent = getIntent();
        pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // The caller must supply this extra, because the fragments array is sized from its length
        // below.
        String[] imageUrls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
        String[] ids = intent.getStringArrayExtra(EXTRA_MSG_IDS);
        loadType = intent.getIntExtra(PARAM_LOADTYPE, 0);
        // Read by its literal key; it defaults to true when absent.
        forwardEnable = intent.getBooleanExtra("forward_enable", true);

        if (intent.hasExtra(EXTRA_COLLECT_OBJ))
        {
            // 从收藏详情跳转的图片预览
            collectShare = (CollectShare)intent.getSerializableExtra(EXTRA_COLLECT_OBJ);
        }

        fragments = new ViewImageFragment[imageUrls.length];
        viewPager = (HackyViewPager)findViewById(R.id.pager);
        indicator = (TextView)findViewById(R.id.indicator);
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), imageUrls, ids));

        // Starts at 1. The listener is attached before setCurrentItem below, so a start page other
        // than 0 goes through onPageSelected and corrects the text.
        indicator.setText(getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageSelected(int pos)
            {
                curPos = pos;
                indicator.setText(getString(R.string.viewpager_indicator,
                        (pos + 1), viewPager.getAdapter().getCount()));
            }

        });
        // A saved position overrides the Intent index: launched at 2 and swiped to 5 before a
        // rotation, the viewer comes back at 5.
        if (savedInstanceState != null)
        {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        viewPager.setCurrentItem(pagerPosition);
        curPos = pagerPosition;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array means the request was interrupted, so there is nothing to act
        // on.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            // Only request code 3 is handled, and only the first permission's result is read.
            case 3://读写文件权限(保存图片)
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If the current page's slot is still null, nothing is saved.
                    ViewImageFragment fragment = fragments == null ? null : fragments[curPos];
                    if (fragment != null) {
                        fragment.savePic();
                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Any other result value falls through both branches without a message.
                    ToastUtils.displayTextShort(this, "没有文件读写权限，无法保存图片");
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the pager's own current item, which onCreate reads back into pagerPosition.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter
    {

        private String[] fileList;
        private String[] ids;

        private ImagePagerAdapter(FragmentManager fm, String[] fileList,
                String[] ids)
        {
            super(fm);
            this.fileList = fileList;
            this.ids = ids;
        }

        @Override
        public int getCount()
        {
            // A null URL array yields an empty pager.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position)
        {

            // The id array may be missing or shorter than the URL list. With 3 URLs and 2 ids,
            // page 2 gets the empty string.
            String ids1 = "";
            if (ids != null && ids.length > position)
            {
                ids1 = ids[position];
            }
            return ViewImageFragment.newInstance(
                    fileList[position], ids1, loadType, collectShare, forwardEnable);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // A page restored after recreation comes back without getItem, so the page, new or
            // restored, is kept here so a later permission result can reach it.
            fragments[position] = (ViewImageFragment) super.instantiateItem(container, position);
            // The listener is attached on every instantiation, so restored fragments get it too.
            // It passes this activity to PermissionManager so that the result comes back to
            // onRequestPermissionsResult above.
            fragments[position].setOnReadPermissionListener(new ViewImageFragment.OnReadPermissionListener() {
                @Override
                public void requestReadPermission() {
                    PermissionManager.readExternalPermission(ViewImageActivity.this);
                }
            });
            return fragments[position];
        }

    }
}
