/*
 * Shows the "me" tab: it inflates its layout, injects the annotated views, shows the logged-in
 * user's nickname and avatar, and wires three click targets that open other activities. The host
 * activity can ask for a redraw of the header by sending REFRESH_USER_INFO through callByActivity,
 * which re-runs the same setup used at creation. Views must be injected and dp50 must be computed
 * before initWidgits runs, because setName and setIcon read them.
 */
package com.velvotro.landing.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.FeedBackActivity;
import com.velvotro.landing.activity.JytSettingActivity;
import com.velvotro.landing.activity.mysetting.UserInfoActivity;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.enums.CommandEnum;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.UserIconUtils;

public class FragmentJytMe extends BaseFragment {

    private static final String TAG = "FragmentJytMe";
    @InjectView(R.id.user_icon)
    private ImageView userIcon;
    @InjectView(R.id.user_nickname)
    private TextView userName;
    @InjectView(R.id.settingRl)
    private RelativeLayout settingRl;
    @InjectView(R.id.feedback)
    private TextView feedBack;
    @InjectView(R.id.icon_and_name_area)
    private RelativeLayout iconAndName;
    @InjectView(R.id.top_area)
    private LinearLayout topArea;
    /**
     * Read once when the fragment is constructed; setIcon maps true to showType 0 and false to 1.
     */
    private boolean isLandingLogin = AreaPackageConfig.isLandingLogin();
    /**
     * Avatar size in pixels for 50dp, computed in onCreateView before setIcon passes it on.
     */
    private int dp50;

    public FragmentJytMe() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frame_me_jyt, container, false);
        // Injection fills the @InjectView fields; before this call they are null, so it must come
        // before initWidgits and initEvent.
        ViewUtils.inject(this, rootView);
        dp50 = (int)DisplayUtils.getPxByDp(50);
        initWidgits();
        initEvent();
        return rootView;
    }

    private void initWidgits() {
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        topArea.setPadding(0, AppConstants.StatusBarHeight,0,0);
        setName();
        setIcon();
    }

    private void setName(){
        String name = getLoginedUser().getNickName();
        // The label is only shown and updated for a non-empty nickname; an empty name on a later
        // refresh leaves the view's previous visibility and text as they were.
        if(!Validators.isEmpty(name)){
            userName.setVisibility(View.VISIBLE);
            userName.setText(name);
        }
    }

    private void setIcon(){
        String name = getLoginedUser().getNickName();
        String icon = getLoginedUser().getHeadIcon();
        int showType = isLandingLogin ? 0 : 1;
        int defaultIcon = R.drawable.img_list_user_150_default;
        // 6.0f sits in the same argument slot that FragmentMsg fills from its radius field; the
        // default drawable is passed as the last argument.
        UserIconUtils.setUserIconImage(getContext(), userIcon, dp50, showType, icon, name,
                6.0f, defaultIcon);
    }

    private void initEvent() {
        iconAndName.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getContext(), UserInfoActivity.class);
                // startActivityForResult is called on the object returned by getContext(), so
                // request code 23 comes back to that activity rather than to this fragment; the
                // settings screen below does the same with 33.
                getContext().startActivityForResult(intent, 23);
            }
        });

        settingRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getContext(), JytSettingActivity.class);
                getContext().startActivityForResult(intent, 33);
            }
        });

        feedBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getContext(), FeedBackActivity.class);
                // Feedback is started without a request code, so no result is expected.
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean callByActivity(int type, Object... args) {
        LogUtils.debug(TAG, "command：" + type);
        // Only REFRESH_USER_INFO is handled here: initWidgits re-reads the logged-in user and
        // reapplies the padding. Every command, handled or not, is still passed on to the base
        // class.
        if (CommandEnum.REFRESH_USER_INFO.getValue() == type) {
            initWidgits();
        }
        return super.callByActivity(type, args);
    }

}
