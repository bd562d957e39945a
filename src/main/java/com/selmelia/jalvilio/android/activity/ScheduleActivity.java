/*
 * Shows a web-rendered class schedule for either the logged-in user or, for a parent, one of their
 * children picked from a tab row. `init` decides whose schedule to show by setting `selectedId`,
 * builds the child tabs when needed and then calls `refreshWebView`. That method builds the page
 * URL from `selectedId` and loads it with the headers from `getWebViewHeader`. Tab clicks go
 * through `setSelector`, which restyles the tabs and changes `selectedId`, and then reload the
 * page. `textViews` and `childList` are kept in the same order and indexed together.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ScheduleActivity extends BaseActivity {
    @InjectView(R.id.schedule_WebView)
    private WebView webView;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.groupTabs)
    private LinearLayout groupTabs;

    @InjectView(R.id.title)
    private TextView title;

    /**
     * User id placed in the schedule URL; set directly for non-parents or by `setSelector` for
     * parents, and while it is null or empty `refreshWebView` loads nothing.
     */
    private String selectedId;

    /**
     * Tab labels, added by `getTab` in the same order as `childList`; `setSelector` reads
     * `textViews.get(i)` for every index of `childList`, so both must have the same length.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    /**
     * Starts non-null and is replaced in `init` by the user's children; a null result is swapped
     * for an empty list so the size checks below cannot throw.
     */
    private List<Student> childList = new ArrayList<Student>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_new_type);
        LogUtils.debug("debug.out", "进入课程表页面");
        init();
    }

    private void init() {
        title.setText("课程表");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // user type 3: parent, who picks one of the bound children
        if (getLoginedUser().getUserType().getValue() != 3) {
            // Non-parent users get no tabs and see their own schedule.
            selectedId = getLoginedUser().getUserId();
        } else {
            groupTabs.setVisibility(View.VISIBLE);
            childList = getLoginedUser().getChildList();
            if (childList == null) {
                childList = new ArrayList<Student>();
            }
            // One tab per child, then the first is highlighted; `setSelector(0)` also sets
            // `selectedId` to the first child's id, and with no children its loop does not run, so
            // `selectedId` stays null.
            getTab(childList);
            setSelector(0);
            if (childList.size() > 0) {
                // A child exists but the user's class list is null or empty; the dialog's only
                // button dismisses it and closes the screen.
                if (getLoginedUser().getClassList() == null || getLoginedUser().getClassList().size() == 0) {
                    CommonDialogUtils.show(ScheduleActivity.this, "您的孩子还没有加入班级，无法查看课程表", null, null, null, null, null, "知道了", new CommonDialogUtils.NeutralOnclickListner() {

                        @Override
                        public void onClick(View v, DialogInterface dialog, int number) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            } else {
                // No children: `selectedId` was never set, so the later `refreshWebView` returns
                // at once and only this dialog is shown.
                CommonDialogUtils.show(ScheduleActivity.this, "您还没有绑定孩子，不能查看课程表", null, null, null, null, null, "知道了",
                        new CommonDialogUtils.NeutralOnclickListner() {

                            @Override
                            public void onClick(View v, DialogInterface dialog, int number) {
                                dialog.dismiss();
                                finish();
                            }
                        });
            }

        }

        refreshWebView();
    }

    private void refreshWebView() {
        // Guard for parents without children, or when no tab has set an id yet.
        if (Validators.isEmpty(selectedId)) {
            return;
        }
        // Example: for `userId` "u1" and `mapType` 2 the URL is the configured base URL followed
        // by "/user/2/schedule.htm?userId=u1&mapType=2".
        String scheduleUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/2/schedule.htm?userId=" + selectedId + "&mapType="
                + getLoginedUser().getMapType();
        // These settings and the client below are applied again on every refresh, not only on the
        // first load.
        WebSettings mSettings = webView.getSettings();
        mSettings.setSupportZoom(false);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page are loaded in this same view with the same extra
                // headers; returning true marks the navigation as handled so the view does not
                // also load it without them.
                view.loadUrl(url, getWebViewHeader());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.loadUrl(scheduleUrl, getWebViewHeader());
    }

    /**
     * Inflates one `tab_item` per student, labels it with the student's name and appends it to
     * both `groupTabs` and `textViews`; `id` captures the loop index so each click listener knows
     * its own position.
     */
    private void getTab(List<Student> list) {

        for (int i = 0; i < list.size(); i++) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            final TextView tv = (TextView) v.findViewById(R.id.tabTextView);

            tv.setText(list.get(i).getName());

            final int id = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Order matters: `setSelector` must update `selectedId` before
                    // `refreshWebView` builds the URL from it.
                    setSelector(id);
                    refreshWebView();
                }

            });
            groupTabs.addView(v);

            textViews.add(tv);

        }
    }

    /**
     * Walks every child index; the one equal to `id` gets the skin-aware underline and green text
     * and supplies `selectedId`, and all others get a transparent background and black text. An
     * out-of-range `id` highlights nothing and leaves `selectedId` unchanged.
     */
    public void setSelector(int id) {
        for (int i = 0; i < childList.size(); i++) {
            if (id == i) {
                textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
                textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
                selectedId = childList.get(id).getId();
            } else {
                textViews.get(i).setBackgroundResource(R.color.color_transparent);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));

            }
        }
    }
}
