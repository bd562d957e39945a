/*
 * Groups the logged-in user, audio and video players, current tab, group facts and the list view
 * into one holder of public mutable fields; GridImageAdapter reads loginedUser from it.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.video.VideoPlayerModel;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

public class ParamWraper {
    public LoginedUser loginedUser;
    public MediaPlayerModel mediaPlayerModel;
    public int currentTab;
    public String groupId;
    public boolean isGraduation;
    public boolean isLeader;
    public String groupName;
    public int userType;
    public PullToRefreshListView classCircleListView;
    public VideoPlayerModel videoPlayerModel;
   
}
