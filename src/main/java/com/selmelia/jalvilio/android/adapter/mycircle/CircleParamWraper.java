package com.selmelia.jalvilio.android.adapter.mycircle;

import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

/**
 * Plain holder of shared circle state passed to the circle adapters.
 */
public class CircleParamWraper {
    public LoginedUser loginedUser;
    public String circleId;
    public String circleName;
    public int userType;
    public PullToRefreshListView myCircleListView;
}
