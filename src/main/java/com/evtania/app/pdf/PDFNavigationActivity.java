/*
 * Shows the thumbnails, outline and bookmarks of the PDF whose path comes in the "FilePath" extra,
 * as tabs in a ViewPager. It reports its outcome through the activity result: the chosen page
 * number, or one of the negative constants for no choice, a bad path or a drawer that could not be
 * created. Every way out is refused while the shared DrawingState reports unfinished drawing, and
 * the progress bar follows that state through the DrawingState listener callbacks. A
 * "PDFKit2.Event.NoBookmarksRetrieved" broadcast closes the screen the same way the back button
 * does.
 */
package com.evtania.app.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evtania.app.pdf.core.DrawingState;
import com.evtania.app.pdf.core.MuPDFPageDrawer;
import com.evtania.app.pdf.view.NavigationEventListener;
import com.evtania.app.pdf.view.bookmark.PDFNavigationBookmarksFragment;
import com.evtania.app.pdf.view.outline.PDFNavigationOutlineFragment;
import com.evtania.app.pdf.view.thumbnails.PDFNavigationThumbnailsFragment;

import java.io.File;

public class PDFNavigationActivity extends AppCompatActivity
        implements NavigationEventListener, DrawingState.EventListener {

    /**
     * 文档资源路径无效
     */
    public static final int INVALID_FILE_PATH = -2;

    /**
     * 无目标
     */
    public static final int NO_RESULT_ERROR = -1;

    /**
     * 无法创建页面绘制器的实例
     */
    public static final int PAGE_DRAWER_INSTANCE_ERROR = -3;

    /**
     * 预览图片宽度（像素）
     */
    protected int defaultThumbnailWidth = 212;

    /**
     * 预览图片高度（像素）
     */
    protected int defaultThumbnailHeight = 300;

    /**
     * Built in onCreate only after the path check passes; it creates each tab's fragment when the
     * pager asks for it.
     */
    protected SectionsPagerAdapter mSectionsPagerAdapter;
    protected ViewPager mViewPager;
    protected ProgressBar progressBar;

    /**
     * 缩略图标签
     */
    protected PDFNavigationThumbnailsFragment thumbnailsFragment;

    /**
     * 大纲标签
     */
    protected PDFNavigationOutlineFragment outlineFragment;

    /**
     * 书签标签
     */
    protected PDFNavigationBookmarksFragment bookmarksFragment;

    /**
     * 文档页面绘制器
     */
    private MuPDFPageDrawer pdfPageDrawer;

    /**
     * 文件路径
     */
    private String filePath;

    /**
     * 文件 key
     */
    private String fileKey;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy; it stays null when onCreate
     * returns early on a bad path, so onDestroy skips the unregister.
     */
    private BroadcastReceiver evtNoBookmarksRetrievedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdv_activity_navigation);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filePath = extras.getString("FilePath");
            fileKey = extras.getString("FileKey");
        }
        // A null path, a blank path after trimming, or a path to no existing file ends the
        // activity with result -2 before any view or listener is set up.
        if (filePath == null || filePath.trim().equals("") || !new File(filePath).exists()) {
            Log.e("云帆文档组件", "invalid file path!");
            setResult(INVALID_FILE_PATH);
            finish();
            return;
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // From here on, drawing start and finish events from DrawingState show and hide the
        // progress bar through onDrawingStart and onDrawingFinished.
        DrawingState.getInstance().setEventListener(this);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        ImageButton btnGoBack = (ImageButton) findViewById(R.id.go_back);

        // Below Lollipop the back button keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnGoBack.setVisibility(View.VISIBLE);
        }

        // The drawer renders thumbnails at 212 by 300 pixels unless a subclass changes the
        // defaults before this point; if construction throws, the result is set to -3 and the
        // activity finishes.
        try {
            pdfPageDrawer = new MuPDFPageDrawer(this,
                    filePath, defaultThumbnailWidth, defaultThumbnailHeight);
        } catch (Exception e) {
            setResult(PAGE_DRAWER_INSTANCE_ERROR);
            e.printStackTrace();
            finish();
        }

        // The receiver goes through goBack, so it is also held back while drawing is unfinished.
        evtNoBookmarksRetrievedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PDFNavigationActivity.this.goBack(null);
            }
        };

        registerReceiver(evtNoBookmarksRetrievedReceiver,
                new IntentFilter("PDFKit2.Event.NoBookmarksRetrieved"));
    }

    /**
     * Returns true and shows a snackbar while DrawingState is not finished; callers then return
     * without setting a result or finishing.
     */
    private boolean blockGoingBack() {

        if (DrawingState.getInstance().finished()) {
            return false;
        } else {
            Snackbar.make(mViewPager, "正在整理文档数据，请等待片刻", Snackbar.LENGTH_LONG)
                    .show();
        }

        return true;
    }

    /**
     * 处理返回按钮的点击事件
     *
     * @param view 按钮
     */
    public void goBack(View view) {

        if (blockGoingBack())
            return;

        // Result -1 tells the caller that no page was chosen.
        setResult(NO_RESULT_ERROR);
        finish();
    }

    @Override
    public void onBackPressed() {

        if (blockGoingBack())
            return;

        setResult(NO_RESULT_ERROR);

        super.onBackPressed();
        finish();
    }

    /**
     * 导航到某页
     *
     * @param pageNumber 页码
     */
    @Override
    public void navigateToPage(int pageNumber) {

        if (blockGoingBack())
            return;

        // Any negative page is folded into -1 so it cannot be read as -2 or -3; for example
        // navigateToPage(-5) gives result -1, while navigateToPage(4) gives result 4.
        setResult((pageNumber < 0) ? NO_RESULT_ERROR : pageNumber);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the drawer could not be created or onCreate returned early, in which case
        // there is nothing to release.
        if (pdfPageDrawer != null) {
            pdfPageDrawer.onDestroy();
        }

        if (evtNoBookmarksRetrievedReceiver != null) {
            this.unregisterReceiver(evtNoBookmarksRetrievedReceiver);
        }
    }

    @Override
    public void onDrawingStart() {

        // Null when onCreate returned before finding the view.
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDrawingFinished() {

        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 is the thumbnails tab and position 1 the outline tab, which gets no page
            // drawer; every other position builds the bookmarks tab from the file path and key.
            if (position == 0) {
                thumbnailsFragment = new PDFNavigationThumbnailsFragment();
                thumbnailsFragment.setPageDrawer(pdfPageDrawer);
                thumbnailsFragment.setNavigationEventListener(PDFNavigationActivity.this);
                return thumbnailsFragment;
            } else if (position == 1) {
                outlineFragment = new PDFNavigationOutlineFragment();
                outlineFragment.setNavigationEventListener(PDFNavigationActivity.this);
                return outlineFragment;
            } else {
                bookmarksFragment = PDFNavigationBookmarksFragment.newInstance(filePath,fileKey);
                bookmarksFragment.setPageDrawer(pdfPageDrawer);
                bookmarksFragment.setNavigationEventListener(PDFNavigationActivity.this);
                return bookmarksFragment;
            }
        }

        @Override
        public int getCount() {

            // The adapter is only created after the path check, so filePath is set here and all
            // three tabs are shown; a count of 2 would leave out the bookmarks tab at position 2.
            return (filePath != null) ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the order used in getItem; any position other than 0, 1 or 2 has no
            // title.
            switch (position) {
                case 0:
                    return "缩略图";
                case 1:
                    return "文档大纲";
                case 2:
                    return "书签";
            }
            return null;
        }
    }
}
