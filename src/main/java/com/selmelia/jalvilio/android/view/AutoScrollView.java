/*
 * Extends ScrollView with a pull-down header and a bottom loading footer, both placed inside the
 * view's single child ViewGroup by setHeaderStyle. Touch events drive a small header state
 * machine: a down at scroll offset 0 arms the pull, whenMove switches between none, pull and
 * release by comparing finger travel with headerHeight plus headerSpace, and lifting in release
 * enters refreshing and calls the refresh listener. The common style slides its header by top
 * padding, while the learning style stretches a cover image and moves a refresh icon by margin.
 * onScrollChanged asks the load listener for more when the footer spinner is visible and the
 * bottom is within FOOTER_SPACE pixels, gated by isLoading and isLoadFull, which onLoadComplete
 * and setLoading reset.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.learning.LearningUserActivity;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.Date;

/**
 * The layout must give this view one ViewGroup child before setHeaderStyle runs, because the
 * header and footer are added into getChildAt(0).
 */
public class AutoScrollView extends ScrollView {

    private static final String TAG = "AutoScrollView";

    /**
     * 头部高度推拉高度.
     */
    private int headerSpace = 20;

    /**
     * 脚部高度推拉高度.
     */
    private static final int FOOTER_SPACE = 20;

    /**
     * 头部无状态.
     */
    private static final int HEADER_NONE = 0x00;

    /**
     * 头部下拉.
     */
    private static final int HEADER_PULL = 0x01;

    /**
     * 头部松开.
     */
    private static final int HEADER_RELEASE = 0x02;

    /**
     * 头部刷新中.
     */
    private static final int HEADER_REFRESHING = 0x03;

    /**
     * 头部默认样式.
     */
    public static final int HEADER_STYLE_COMMON = 0x01;

    /**
     * 头部学习圈样式.
     */
    public static final int HEADER_STYLE_LEARNING = 0x02;

    /**
     * 头部刷新监听器.
     */
    private OnRefreshListener onRefreshListener;

    /**
     * 更新背景监听器.
     */
    private OnUpdateCoverImageListener onUpdateCoverImageListener;

    /**
     * 头部状态.
     */
    private int headerState;

    /**
     * 头部样式.
     */
    private int headerStyle;

    /**
     * 布局管理器.
     */
    private LayoutInflater inflater;

    /**
     * 包含脚部滚动布局.
     */
    private ViewGroup firstView;

    /**
     * 头部布局.
     */
    private View headerView;

    /**
     * 脚部滚动布局.
     */
    private View footerView;

    /**
     * 脚部滚动图标.
     */
    private ProgressBar footerLoadPic;

    /**
     * 脚部滚动文字.
     */
    private TextView footerLoadTip;

    /**
     * Rotation for the header icon: in the common style it flips the arrow from 0 to -180 degrees
     * in 100 ms; in the learning style it spins the refresh icon from 0 to 359 degrees every 500
     * ms, repeating without end.
     */
    private RotateAnimation animation;

    /**
     * Turns the common-style arrow back from -180 to 0 when the pull drops from release to pull;
     * only the common-style branches use it.
     */
    private RotateAnimation reverseAnimation;

    /**
     * 头部默认高度.
     */
    private int headerInitHeight;

    /**
     * 头部当前高度.
     */
    private int headerHeight;

    /**
     * 初始化Y坐标.
     */
    private int startY;

    /**
     * Scroll offset sampled on finger lift and then by scrollCheckTask every 300 ms, to tell
     * whether the content is still moving.
     */
    private int endScrollY;

    /**
     * 是否显示刷新.
     */
    private boolean isShowHeaderRefresh;

    /**
     * 是否加载.
     */
    private boolean isLoading = false;

    /**
     * 是否加载完毕.
     */
    private boolean isLoadFull = false;

    /**
     * 是否有移动.
     */
    private boolean isMouseMove = false;

    /**
     * 加载监听器.
     */
    private OnLoadListener onLoadListener;

    /**
     * 每页数量.
     */
    private int pageSize = 10;

    /**
     * 默认头部对象.
     */
    private class HeadStyleCommon {

        /**
         * 头部刷新滚动图标.
         */
        ProgressBar headerRefreshPic;

        /**
         * 头部箭头.
         */
        ImageView headerRefreshArrow;

        /**
         * 头部刷新时间.
         */
        TextView headerRefreshTime;

        /**
         * 头部刷新文字.
         */
        TextView headerRefreshTip;
    }

    /**
     * 学习圈对象.
     */
    private class HeadStyleLearning {

        /**
         * 封面图片.
         */
        ImageView learningCoverImageView;

        /**
         * 用户头像.
         */
        ImageView learningUserAvatarView;

        /**
         * 用户姓名.
         */
        TextView learningUserNameView;

        /**
         * 刷新图标.
         */
        ImageView learningUserRefreshPic;
    }

    /**
     * 默认头部.
     */
    private HeadStyleCommon common = new HeadStyleCommon();

    /**
     * Learning-style header views, filled by initHeaderView only in that style and read by
     * setHeaderPaddingTop and the update methods.
     */
    private HeadStyleLearning learning = new HeadStyleLearning();

    /**
     * 选中的view.
     */
    private View touchView;

    /**
     * 点击事件监听器.
     */
    private OnTouchListener onViewTouchListener;

    /**
     * 构造方法。
     * 
     * @param context
     */
    public AutoScrollView(Context context) {
        super(context);
        // Only the inflater is prepared here; the header and footer are built later by
        // setHeaderStyle, which needs the child ViewGroup.
        initView(context);
    }

    /**
     * 构造方法。
     * 
     * @param context
     * @param attrs
     */
    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置刷新监听器.
     * 
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 设置加载监听器.
     * 
     * @param onLoadListener
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnUpdateCoverImageListener(OnUpdateCoverImageListener onUpdateCoverImageListener) {
        this.onUpdateCoverImageListener = onUpdateCoverImageListener;
    }

    /**
     * Registers the child view whose listener should get the final up or cancel event;
     * onTouchEvent forwards that event once and then clears both fields.
     */
    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    public void setOnViewTouchListener(OnTouchListener onViewTouchListener) {
        this.onViewTouchListener = onViewTouchListener;
    }

    /**
     * True when the last up or cancel lay more than 2 pixels vertically from the down point; it is
     * only computed when a touch view was registered, and the header listeners use it to tell a
     * tap from a drag.
     */
    public boolean isMouseMove() {
        return isMouseMove;
    }

    /**
     * 初始化.
     * 
     * @param context
     */
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 初始化脚部滚动布局.
     */
    private void initFooterView() {
        footerView = inflater.inflate(R.layout.common_footer_load, null);
        // Stays hidden until setLoading(true, ...) shows it.
        footerView.setVisibility(View.GONE);

        footerLoadPic = (ProgressBar) footerView.findViewById(R.id.footerLoadPic);
        footerLoadTip = (TextView) footerView.findViewById(R.id.footerLoadTip);
        // Appended after the header, so it sits at the end of the child group.
        firstView.addView(footerView);
    }

    /**
     * 设置头部样式.
     * 
     * @param headerStyle
     */
    public void setHeaderStyle(int headerStyle, UserInfo userInfo, boolean isFromLearning) {

        // Call once after the layout is inflated; onScrollChanged and setLoading use the footer
        // views built here.
        this.headerStyle = headerStyle;

        // Header and footer go into this first child rather than into the ScrollView itself, since
        // a ScrollView holds one direct child.
        this.firstView = (ViewGroup) this.getChildAt(0);

        // userInfo is read only in the learning style, where it must not be null; isFromLearning
        // picks which screen the avatar opens.
        initHeaderView(userInfo, isFromLearning);
        initFooterView();
    }

    /**
     * 初始化头部布局.
     */
    private void initHeaderView(final UserInfo userInfo, final boolean isFromLearning) {
        if (headerStyle == HEADER_STYLE_COMMON) {
            animation = getRotateAnimation(0, -180);
            reverseAnimation = getRotateAnimation(-180, 0);
            headerView = inflater.inflate(R.layout.common_header_refresh, null);

            common.headerRefreshPic = (ProgressBar) headerView.findViewById(R.id.headerRefreshPic);
            common.headerRefreshArrow = (ImageView) headerView.findViewById(R.id.headerRefreshArrow);
            common.headerRefreshTip = (TextView) headerView.findViewById(R.id.headerRefreshTip);
            common.headerRefreshTime = (TextView) headerView.findViewById(R.id.headerRefreshTime);

            headerView.setTag(common);

            String time = DateUtils.getTime(new Date());
            common.headerRefreshTime.setText(getContext().getString(R.string.lastUpdateTime, time));

            // In the common style the resting padding is the layout's own top padding, restored
            // while refreshing.
            headerInitHeight = headerView.getPaddingTop();
            // The header is measured before being attached so its height is known; hiding it then
            // takes a top padding of minus that height, for example -80 for an 80 px header.
            measureView(headerView);
            headerHeight = headerView.getMeasuredHeight();

            setHeaderPaddingTop(-headerHeight);
        } else if (headerStyle == HEADER_STYLE_LEARNING) {
            // The learning header stays on screen; only its refresh icon uses the endless spin.
            animation = getRotateAnimation(0, 359);
            headerView = inflater.inflate(R.layout.common_header_learning, null);

            learning.learningCoverImageView = (ImageView) headerView.findViewById(R.id.learningCoverImageView);
            // Returns false so the cover's normal handling goes on; on down it registers itself so
            // onTouchEvent can forward the later up, and on that up a tap without drag asks the
            // cover listener for a new image.
            OnTouchListener coverTouchListener = new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!AutoScrollView.this.isMouseMove()) {
                            LogUtils.debug(TAG, "点击封面设置");
                            AutoScrollView.this.setCoverImage();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AutoScrollView.this.setTouchView(learning.learningCoverImageView);
                        AutoScrollView.this.setOnViewTouchListener(this);
                    }

                    return false;
                }
            };
            learning.learningCoverImageView.setOnTouchListener(coverTouchListener);
            updateLearningCoverImage(userInfo.getCoverImageUrl());

            learning.learningUserAvatarView = (ImageView) headerView.findViewById(R.id.learningUserAvatarView);
            updateLearningAvatarImage(userInfo.getHeadIconUrl());

            // Applies the darkening touch effect to every event and consumes them all by returning
            // true; a tap without drag opens a user screen, and up or cancel drops the
            // registration made on down.
            OnTouchListener avatarTouchListener = new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    ImageUtils.VIEW_TOUCH_DARK.onTouch(view, event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!AutoScrollView.this.isMouseMove()) {
                            if (isFromLearning) {
                                Intent intent = new Intent();
                                intent.setClass(AutoScrollView.this.getContext(), LearningUserActivity.class);
                                intent.putExtra("user_info", userInfo);
                                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of
                                // the screen forward instead of stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                AutoScrollView.this.getContext().startActivity(intent);
                            } else {
                                // The non-learning screen gets an EtohUser carrying only the id
                                // and the name.
                                EtohUser etohUser = new EtohUser();
                                etohUser.setUserId(userInfo.getUserId());
                                etohUser.setName(userInfo.getName());
                                Intent intent = new Intent();
                                intent.setClass(AutoScrollView.this.getContext(), UserInfoActivity.class);
                                intent.putExtra("userinfo", etohUser);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                AutoScrollView.this.getContext().startActivity(intent);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AutoScrollView.this.setTouchView(learning.learningUserAvatarView);
                        AutoScrollView.this.setOnViewTouchListener(this);
                    }
                    // Up or cancel ends the gesture, so the view registered on down is cleared
                    // here.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        AutoScrollView.this.setTouchView(null);
                        AutoScrollView.this.setOnViewTouchListener(null);
                    }
                    return true;
                }
            };
            learning.learningUserAvatarView.setOnTouchListener(avatarTouchListener);

            learning.learningUserNameView = (TextView) headerView.findViewById(R.id.learningUserNameView);
            learning.learningUserNameView.setText(userInfo.getName());
            learning.learningUserRefreshPic = (ImageView) headerView.findViewById(R.id.learningUserRefreshPic);

            headerView.setTag(learning);

            measureView(headerView);
            // Here headerInitHeight is the measured header height and serves as the cover's base
            // height; headerHeight is 0, so the padding passed on a move equals the raw finger
            // travel.
            headerInitHeight = headerView.getMeasuredHeight();
            headerHeight = 0;
            // Raises the pull needed to reach release from 20 to 120 px; setHeaderPaddingTop also
            // caps the cover stretch at twice this value.
            headerSpace = headerSpace * 6;
        }

        // Index 0 puts the header above the existing content.
        firstView.addView(headerView, 0);
    }

    /**
     * 获取旋转动画.
     * 
     * @return
     */
    private RotateAnimation getRotateAnimation(float start, float end) {
        // Both styles pivot on the view centre. The common arrow runs 100 ms and fill-after keeps
        // it at its end angle; the learning icon turns once per 500 ms and repeats. Any other
        // style gets null.
        if (headerStyle == HEADER_STYLE_COMMON) {
            RotateAnimation rotateAnimation = new RotateAnimation(start, end, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(100);
            rotateAnimation.setFillAfter(true);
            return rotateAnimation;
        } else if (headerStyle == HEADER_STYLE_LEARNING) {
            RotateAnimation rotateAnimation = new RotateAnimation(start, end, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            return rotateAnimation;
        }

        return null;
    }

    /**
     * 测量呈现大小.
     * 
     * @param child
     */
    private void measureView(View child) {
        // Measures a detached view so its height is known before layout; missing params default to
        // full width and wrapped height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is measured against a parent spec of 0.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is measured exactly; WRAP_CONTENT (-2) and MATCH_PARENT
        // (-1) fall to UNSPECIFIED so the content decides.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 设置头部高度.
     * 
     * @param top
     */
    private void setHeaderPaddingTop(int top) {
        // The common style just sets the top padding. The learning style ignores the header view
        // itself and instead resizes the cover and moves the refresh icon.
        if (headerStyle == HEADER_STYLE_COMMON) {
            headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
            headerView.invalidate();
        } else if (headerStyle == HEADER_STYLE_LEARNING) {
            // In none or refreshing, a cover taller than headerInitHeight plus top shrinks back to
            // its base height; the icon is tucked away at margin -50 in none, or shown at margin
            // 50 while refreshing.
            if (headerState == HEADER_NONE || headerState == HEADER_REFRESHING) {
                if (learning.learningCoverImageView.getHeight() - headerInitHeight - top > 0) {
                    changeLayoutParamsWithHeight(learning.learningCoverImageView, 0);
                }

                if (headerState == HEADER_NONE) {
                    if (learning.learningUserRefreshPic.getVisibility() == View.VISIBLE) {
                        changeLayoutParamsWithMargin(learning.learningUserRefreshPic, -50);
                    }
                } else {
                    if (onRefreshListener != null) {
                        changeLayoutParamsWithMargin(learning.learningUserRefreshPic, 50);
                    }
                }
            } else if (top <= headerSpace * 2) {
                // While pulling, up to twice headerSpace (240 px with the learning value of 120)
                // the cover grows by top and the icon follows; a 100 px pull gives base height
                // plus 100 and a 100 px margin.
                changeLayoutParamsWithHeight(learning.learningCoverImageView, top);

                if (onRefreshListener != null) {
                    changeLayoutParamsWithMargin(learning.learningUserRefreshPic, top);
                }
            }
        }
    }

    /**
     * The height is relative to headerInitHeight, so 0 restores the measured size; the cast needs
     * the view to sit in a RelativeLayout.
     */
    private void changeLayoutParamsWithHeight(View view, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = headerInitHeight + height;
        view.setLayoutParams(layoutParams);
        view.invalidate();
    }

    /**
     * Sets the top margin directly; the cast also needs RelativeLayout parameters.
     */
    private void changeLayoutParamsWithMargin(View view, int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = margin;
        view.setLayoutParams(layoutParams);
        view.invalidate();
    }

    /**
     * Writes to the learning views, so it only works once the learning header is built; an empty
     * URL leaves the current image.
     */
    public void updateLearningCoverImage(String coverImageUrl) {
        if (!Validators.isEmpty(coverImageUrl)) {
            BitmapUtils.loadImg4Url(getContext(), learning.learningCoverImageView, coverImageUrl, ImageEnums.IMAGE_L);
        }
    }

    public void updateLearningAvatarImage(String avatarImageUrl) {
        if (!Validators.isEmpty(avatarImageUrl)) {
            BitmapUtils.loadImg4Url(getContext(), learning.learningUserAvatarView, avatarImageUrl, ImageEnums.AVATAR_SMALL);
        }
    }

    /**
     * An empty name leaves the current text.
     */
    public void updateLearningRealName(String realName) {
        if (!Validators.isEmpty(realName)) {
            learning.learningUserNameView.setText(realName);
        }
    }

    private void setCoverImage() {
        if (onUpdateCoverImageListener != null) {

            onUpdateCoverImageListener.onUpdateCoverImage();
        }
    }

    /**
     * 刷新完毕.
     */
    public void onRefreshComplete() {
        // Called by the owner when its refresh ends, or by onRefresh when there is no listener; it
        // returns to none, stamps the time or hides the learning icon, and
        // refreshHeaderViewByState then hides the header and scrolls to the top.
        headerState = HEADER_NONE;

        if (headerStyle == HEADER_STYLE_COMMON) {
            String time = DateUtils.getTime(new Date());
            common.headerRefreshTime.setText(getContext().getString(R.string.lastUpdateTime, time));
        } else if (headerStyle == HEADER_STYLE_LEARNING) {
            learning.learningUserRefreshPic.setVisibility(View.GONE);
        }

        refreshHeaderViewByState();
    }

    /**
     * 加载完毕.
     */
    public void onLoadComplete() {
        // Clearing the flag lets onScrollChanged trigger the next load; until then scrolls near
        // the bottom are ignored.
        isLoading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isMouseMove = false;
            startY = (int) ev.getY();
            // The pull is armed only when the gesture starts with the content at the very top.
            if (this.getScrollY() == 0) {
                isShowHeaderRefresh = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Lifting in pull snaps the header back; lifting in release starts a refresh.
            if (headerState == HEADER_PULL) {
                headerState = HEADER_NONE;
                refreshHeaderViewByState();
            } else if (headerState == HEADER_RELEASE) {
                headerState = HEADER_REFRESHING;
                refreshHeaderViewByState();
                onRefresh();
            }

            isShowHeaderRefresh = false;

            if (touchView != null && onViewTouchListener != null) {
                // More than 2 px of vertical travel since down counts as a drag, so the forwarded
                // up does not act as a tap.
                if (Math.abs((int) ev.getY() - startY) > 2) {
                    isMouseMove = true;
                }
                onViewTouchListener.onTouch(touchView, ev);
                touchView = null;
                onViewTouchListener = null;
            }

            // 每隔300毫秒检查一次是否停稳。
            endScrollY = this.getScrollY();
            // scrollCheckTask re-posts itself every 300 ms while the offset keeps changing.
            postDelayed(scrollCheckTask, 300);
            break;

        case MotionEvent.ACTION_MOVE:
            whenMove(ev);
            break;
        default:
            break;
        }
        // The superclass still gets every event, so normal scrolling works alongside the header
        // logic.
        return super.onTouchEvent(ev);
    }

    private void whenMove(MotionEvent ev) {

        // Ignored until a header exists and the gesture began at the top.
        if (headerView == null || !isShowHeaderRefresh) {
            return;
        }

        int tempY = (int) ev.getY();
        int spaceY = tempY - startY;
        // Common style, 80 px header: a 50 px drag gives padding -30 and shows 50 px of header;
        // release needs more than 80 + 20 = 100 px.
        int topPadding = spaceY - headerHeight;

        switch (headerState) {
        // 下拉模式。
        case HEADER_NONE:
            // Any downward travel moves from none to pull.
            if (spaceY > 0) {
                headerState = HEADER_PULL;
                refreshHeaderViewByState();
            }
            break;

        // 松开刷新。
        case HEADER_PULL:
            setHeaderPaddingTop(topPadding);
            if (spaceY > headerHeight + headerSpace) {
                headerState = HEADER_RELEASE;
                refreshHeaderViewByState();
            }
            break;

        // 拉动模式。
        case HEADER_RELEASE:
            setHeaderPaddingTop(topPadding);
            // Moving back below the threshold returns to pull, and back to or above the start
            // point returns to none; travel exactly at the threshold stays in release.
            if (spaceY > 0 && spaceY < headerHeight + headerSpace) {
                headerState = HEADER_PULL;
                refreshHeaderViewByState();
            } else if (spaceY <= 0) {
                headerState = HEADER_NONE;
                refreshHeaderViewByState();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Applies the current headerState to the views; it never changes the state itself.
     */
    private void refreshHeaderViewByState() {
        switch (headerState) {
        case HEADER_NONE:
            // None hides the common header by negative padding or resets the learning cover, then
            // scrollTo(0, 0) returns to the top.
            setHeaderPaddingTop(-headerHeight);

            if (headerStyle == HEADER_STYLE_COMMON) {
                common.headerRefreshPic.setVisibility(View.GONE);
                common.headerRefreshArrow.setVisibility(View.VISIBLE);
                common.headerRefreshArrow.clearAnimation();
                common.headerRefreshTip.setText(R.string.pull_to_refresh_pull_label);
                common.headerRefreshTime.setVisibility(View.GONE);
            } else if (headerStyle == HEADER_STYLE_LEARNING) {
                if (onRefreshListener != null) {
                    learning.learningUserRefreshPic.clearAnimation();
                    learning.learningUserRefreshPic.setVisibility(View.GONE);
                }
            }

            scrollTo(0, 0);

            break;
        case HEADER_PULL:
            if (headerStyle == HEADER_STYLE_COMMON) {
                common.headerRefreshPic.setVisibility(View.GONE);
                common.headerRefreshArrow.setVisibility(View.VISIBLE);
                common.headerRefreshArrow.clearAnimation();
                // The reverse rotation turns the arrow back when dropping from release to pull.
                common.headerRefreshArrow.setAnimation(reverseAnimation);
                common.headerRefreshTip.setText(R.string.pull_to_refresh_pull_label);
                common.headerRefreshTime.setVisibility(View.VISIBLE);
            } else if (headerStyle == HEADER_STYLE_LEARNING) {
                if (onRefreshListener != null) {
                    learning.learningUserRefreshPic.setVisibility(View.GONE);
                }
            }

            break;
        case HEADER_RELEASE:
            if (headerStyle == HEADER_STYLE_COMMON) {
                common.headerRefreshPic.setVisibility(View.GONE);
                common.headerRefreshArrow.setVisibility(View.VISIBLE);
                common.headerRefreshArrow.clearAnimation();
                common.headerRefreshArrow.setAnimation(animation);
                common.headerRefreshTip.setText(R.string.pull_to_refresh_release_label);
                common.headerRefreshTime.setVisibility(View.VISIBLE);
            } else if (headerStyle == HEADER_STYLE_LEARNING) {
                if (onRefreshListener != null) {
                    learning.learningUserRefreshPic.setVisibility(View.VISIBLE);
                }
            }

            break;

        case HEADER_REFRESHING:
            if (headerStyle == HEADER_STYLE_COMMON) {
                // Refreshing keeps the common header fully shown at its resting padding, so the
                // spinner stays visible while the listener works.
                setHeaderPaddingTop(headerInitHeight);
                common.headerRefreshPic.setVisibility(View.VISIBLE);
                common.headerRefreshArrow.setVisibility(View.GONE);
                common.headerRefreshArrow.clearAnimation();
                common.headerRefreshTip.setText(R.string.pull_to_refresh_refreshing_label);
                common.headerRefreshTime.setVisibility(View.GONE);
            } else if (headerStyle == HEADER_STYLE_LEARNING) {
                // With headerHeight 0 this shrinks a stretched cover back and sets the spinning
                // icon at margin 50; the icon only shows when a refresh listener is set.
                setHeaderPaddingTop(headerHeight);
                if (onRefreshListener != null) {
                    learning.learningUserRefreshPic.setAnimation(animation);
                    learning.learningUserRefreshPic.setVisibility(View.VISIBLE);
                }
            }

            break;
        default:
            break;
        }
    }

    /**
     * Without a listener the refresh ends at once, so the header does not stay in refreshing.
     */
    private void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        } else {
            onRefreshComplete();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // No load while one is running, after everything has loaded, or during a header gesture or
        // refresh.
        if (isLoading || isLoadFull || headerState != HEADER_NONE) {
            return;
        }

        // Pixels left below the visible area: content 2000, scroll 1150 and view height 840 leave
        // 10, which is within FOOTER_SPACE of 20, so loading starts.
        int bottom = firstView.getMeasuredHeight() - getScrollY() - this.getHeight();

        // The footer spinner is only visible after setLoading reported a full page, which ties
        // loading to that call.
        if (footerLoadPic.getVisibility() == View.VISIBLE && bottom >= 0 && bottom <= FOOTER_SPACE) {
            LogUtils.debug(TAG, "滚动到底部了bottom." + bottom);
            isLoading = true;
            onLoad();
        } else {
            LogUtils.debug(TAG, "bottom." + bottom);
        }
    }

    private void onLoad() {

        if (onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }

    /**
     * 检测是否停止动画的task.
     */
    private Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            // Re-posting stops once two samples taken 300 ms apart match.
            int currentY = getScrollY();
            if (endScrollY != currentY) {
                // 变化着，说明还在移动
                endScrollY = getScrollY();
                postDelayed(scrollCheckTask, 300);
            }
        }
    };

    /**
     * 加载事件接口.
     */
    public static interface OnLoadListener {

        /**
         * 加载.
         */
        public void onLoad();
    }

    /**
     * 刷新事件接口.
     */
    public static interface OnRefreshListener {

        /**
         * 刷新.
         */
        public void onRefresh();
    }

    /**
     * 更新背景事件接口.
     */
    public static interface OnUpdateCoverImageListener {

        public void onUpdateCoverImage();

    }

    /**
     * Lets the owner show or hide the refreshing header without a gesture; it does not call the
     * refresh listener.
     */
    public void setRefreshing(boolean flag) {
        if (!flag) {
            headerState = HEADER_NONE;
        } else {
            headerState = HEADER_REFRESHING;
        }
        refreshHeaderViewByState();
    }

    /**
     * 设置加载状态.
     * 
     * @param isLoading
     * @param dataTotal
     * @param dataSize
     */
    public void setLoading(boolean isLoading, int dataTotal, int dataSize) {
        // false hides the footer and stops further loads; true shows it and decides whether more
        // pages follow.
        if (!isLoading) {
            footerView.setVisibility(View.GONE);
            isLoadFull = true;
        } else {
            footerView.setVisibility(View.VISIBLE);
            // A size other than pageSize means the last page: pageSize 10 with 7 items ends
            // paging, showing the no-data text if the total is 0 and the all-loaded text
            // otherwise, while exactly 10 keeps the spinner so the next near-bottom scroll loads
            // again.
            if (dataSize != pageSize) {
                if (dataTotal == 0) {
                    footerLoadTip.setText(R.string.no_data);
                } else {
                    footerLoadTip.setText(R.string.load_full);
                }

                isLoadFull = true;
                footerLoadPic.setVisibility(View.GONE);
            } else {
                footerLoadTip.setText(R.string.pull_to_refresh_refreshing_label);
                footerLoadPic.setVisibility(View.VISIBLE);
                isLoadFull = false;
            }
        }
    }

}
