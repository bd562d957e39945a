/*
 * Hosts a set of fragments behind a tab bar placed at the bottom, top, left or right. The
 * constructor sets defaults, lets XML attributes override them, and then builds three children:
 * the bar, a thin divider and a fragment container, placed by gravity. setTabViewChild takes the
 * tab entries and a FragmentManager, clears earlier fragments, settles the starting position and
 * calls initTabChildView, which adds the starting fragment and one TabItemView per entry. A tab
 * click restyles all items, stores the clicked position in index, and showOrHide hides the
 * fragment at currentTabIndex and shows the new one.
 */
package com.example.ui.widget.tabview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TabView extends RelativeLayout {
    /**
     * The L and R pairs hold the same MATCH_PARENT and WRAP_CONTENT values, which are used for
     * both RelativeLayout and LinearLayout params.
     */
    private static final int LMP = LayoutParams.MATCH_PARENT;
    private static final int RMP = LayoutParams.MATCH_PARENT;
    private static final int LWC = LayoutParams.WRAP_CONTENT;
    private static final int RWC = LayoutParams.WRAP_CONTENT;

    private LinearLayout tabview;

    private TextView textViewLine;//整个tabview对于fragment的分割线
    private int mTextViewSelColor;//标签选中后的字体颜色
    private int mTextViewUnSelColor;//标签未选中的字体颜色
    private int mTabViewBackgroundColor;//标签的背景色
    /**
     * Serves as the bar's width when the gravity is LEFT or RIGHT.
     */
    private int mTabViewHeight;//标签的高度值
    private int mImageViewTextViewMargin;//图标与文字之间的边距
    private int mTextViewSize;//文字的大小
    private int mImageViewWidth;//图标的宽
    private int mImageViewHeight;//图标的高
    /**
     * Read only by initView during construction, after any XML value has replaced this default.
     */
    private int mTabViewGravity = Gravity.BOTTOM;//标签在布局的位置
    /**
     * Reset to 0 by setTabViewChild when it is not less than the number of entries.
     */
    private int mTabViewDefaultPosition = 0;//标签默认放第几位
    /**
     * Static, so one value gates dot changes for every TabView and TabItemView in the process.
     */
    public static boolean SWITCH_OPERATION;
    /**
     * 是否展示小红点
     */
    private boolean mShowRedDot;

    // 两次tab位置的变化是适合fragment页面切换的必要条件
    private int index = 0; // 用户点击的tab位置
    /**
     * The position whose fragment is currently shown; showOrHide compares it with index to decide
     * whether to switch.
     */
    private int currentTabIndex; // 上次tab位置
    /**
     * Null until the first setTabViewChild, which uses that to choose how to clear old fragments;
     * afterwards it runs parallel to mTabViewChildList.
     */
    private Fragment[] mFragments;//fragment数组
    private List<TabViewChild> mTabViewChildList;//tab的实体类集合
    private FrameLayout mFragmentContainer;//放置fragment布局
    private OnTabChildClickListener listener = null;//tab的外层点击事件
    private FragmentManager mSupportFragmentManager;
    // 存放当前tab下面的每个tabitem未选中的样式
    private List<Integer> unselectedIconList;

    public interface OnTabChildClickListener {
        void onTabChildClick(int position, ImageView imageView, TextView textView);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults come first so attributes can override them, and attributes are read before initView
     * because it uses the gravity and height.
     */
    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaultAttrs(context);// 初始化默认值
        initCustomAttrs(context, attrs);//获取tab的各种设置集合值
        initView(context);// 初始化View
    }

    private void initDefaultAttrs(Context context) {
        mTextViewSelColor = Color.rgb(252, 88, 17);
        mTextViewUnSelColor = Color.rgb(129, 130, 149);
        mTabViewBackgroundColor = Color.rgb(255, 255, 255);
        mTabViewHeight = TabViewUtil.dp2px(context, 52); // 默认标签总高度为52dp
        mImageViewTextViewMargin = TabViewUtil.dp2px(context, 2);// 默认图标文字间隔为2dp
        mTextViewSize = TabViewUtil.sp2px(context, 14);//默认文件大小为14sp
        mImageViewWidth = TabViewUtil.dp2px(context, 24);//默认的图标宽度是24dp
        mImageViewHeight = TabViewUtil.dp2px(context, 24);//默认的图标高度是24dp
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {
        // getIndexCount covers only the attributes actually set in XML, so anything unset keeps
        // its default; the array is recycled after the loop.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TabView);
        int indexCount = typeArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int indexAttr = typeArray.getIndex(i);
            initCustomAttr(indexAttr, typeArray);
        }
        typeArray.recycle();
    }

    /**
     * Each branch passes the current field as the fallback, so a value that cannot be read leaves
     * the default in place.
     */
    private void initCustomAttr(int indexAttr, TypedArray typeArray) {
        if (indexAttr == R.styleable.TabView_tab_textViewSelColor) {
            mTextViewSelColor = typeArray.getColor(indexAttr, mTextViewSelColor);

        } else if (indexAttr == R.styleable.TabView_tab_textViewUnSelColor) {
            mTextViewUnSelColor = typeArray.getColor(indexAttr, mTextViewUnSelColor);

        } else if (indexAttr == R.styleable.TabView_tab_tabViewBackgroundColor) {
            mTabViewBackgroundColor = typeArray.getColor(indexAttr, mTabViewBackgroundColor);

        } else if (indexAttr == R.styleable.TabView_tab_tabViewHeight) {
            mTabViewHeight = typeArray.getDimensionPixelSize(indexAttr, mTabViewHeight);

        } else if (indexAttr == R.styleable.TabView_imageViewTextViewMargin) {
            mImageViewTextViewMargin = typeArray.getDimensionPixelSize(indexAttr, mImageViewTextViewMargin);

        } else if (indexAttr == R.styleable.TabView_tab_textViewSize) {
            mTextViewSize = typeArray.getDimensionPixelSize(indexAttr, mTextViewSize);

        } else if (indexAttr == R.styleable.TabView_tab_imageViewWidth) {
            mImageViewWidth = typeArray.getDimensionPixelSize(indexAttr, mImageViewWidth);

        } else if (indexAttr == R.styleable.TabView_tab_imageViewHeight) {
            mImageViewHeight = typeArray.getDimensionPixelSize(indexAttr, mImageViewHeight);

        } else if (indexAttr == R.styleable.TabView_tab_tabViewGravity) {
            // Compared against Gravity.BOTTOM, LEFT, TOP and RIGHT in initView.
            mTabViewGravity = typeArray.getInt(indexAttr, mTabViewGravity);

        } else if (indexAttr == R.styleable.TabView_tab_tabViewDefaultPosition) {
            mTabViewDefaultPosition = typeArray.getInteger(indexAttr, mTabViewDefaultPosition);
        }
    }

    private void initView(Context context) {
        tabview = new LinearLayout(context);
        tabview.setId(R.id.tabview_id);

        textViewLine = new TextView(context);
        textViewLine.setId(R.id.tabview_textview);
        // The divider spans the full width and is 0.5dp tall.
        LayoutParams lp = new LayoutParams(LMP,
                TabViewUtil.dp2px(context, 0.5f));
        textViewLine.setLayoutParams(lp);
        textViewLine.setBackgroundColor(Color.parseColor("#dbdbdb"));

        LayoutParams tabViewParams = null;
        LayoutParams fragmentparams = null;

        mFragmentContainer = new FrameLayout(context);
        mFragmentContainer.setId(R.id.tabview_fragment_container);
        fragmentparams = new LayoutParams(RMP, RMP);

        // For BOTTOM the stack is bar at the parent's bottom, divider above the bar, container
        // above the divider. This is the only branch that positions the divider; the others place
        // the container directly against the bar.
        if (mTabViewGravity == Gravity.BOTTOM) {
            tabViewParams = new LayoutParams(LMP, mTabViewHeight);
            tabview.setOrientation(LinearLayout.HORIZONTAL);
            tabViewParams.addRule(ALIGN_PARENT_BOTTOM);
            fragmentparams.addRule(ABOVE, R.id.tabview_textview);
            lp.addRule(ABOVE, R.id.tabview_id);
        } else if (mTabViewGravity == Gravity.LEFT) {
            // A vertical bar uses mTabViewHeight as its width.
            tabViewParams = new LayoutParams(mTabViewHeight, LMP);
            tabview.setOrientation(LinearLayout.VERTICAL);
            tabViewParams.addRule(ALIGN_PARENT_LEFT);
            fragmentparams.addRule(RIGHT_OF, R.id.tabview_id);
        } else if (mTabViewGravity == Gravity.TOP) {
            tabViewParams = new LayoutParams(LMP, mTabViewHeight);
            tabview.setOrientation(LinearLayout.HORIZONTAL);
            tabViewParams.addRule(ALIGN_PARENT_TOP);
            fragmentparams.addRule(BELOW, R.id.tabview_id);
        } else if (mTabViewGravity == Gravity.RIGHT) {
            tabViewParams = new LayoutParams(mTabViewHeight, LMP);
            tabview.setOrientation(LinearLayout.VERTICAL);
            tabViewParams.addRule(ALIGN_PARENT_RIGHT);
            fragmentparams.addRule(LEFT_OF, R.id.tabview_id);
        }

        tabview.setLayoutParams(tabViewParams);
        tabview.setBackgroundColor(mTabViewBackgroundColor);
        mFragmentContainer.setLayoutParams(fragmentparams);

        // The rules refer to sibling ids, which RelativeLayout resolves whatever order the
        // children are added in.
        addView(tabview);
        addView(textViewLine);
        addView(mFragmentContainer);

    }

    /**
     * 返回当前选中的Fragment
     *
     * @return
     */
    public Fragment getCurrentDisplayFragment() {
        // index is the last clicked or starting position; mFragments is only set once
        // setTabViewChild has run.
        return mFragments[index];
    }

    /**
     * 默认显示或者隐藏
     *
     * @param isShow
     */
    public void toggleTabView(boolean isShow) {
        // Affects only the bar and divider; the fragment container stays visible either way.
        int visibility = isShow ? View.VISIBLE : View.GONE;
        if (visibility != tabview.getVisibility())
            tabview.setVisibility(visibility);
        if (visibility != textViewLine.getVisibility())
            textViewLine.setVisibility(visibility);
    }

    /**
     * 初始化tab的子View
     */
    private void initTabChildView() {
        // Clears earlier items and icons so that child indices, icon-list indices and entry
        // indices stay aligned.
        tabview.removeAllViews();
        unselectedIconList = new ArrayList<>();
        mFragments = new Fragment[mTabViewChildList.size()];
        for (int i = 0; i < mFragments.length; i++) {
            TabViewChild tabChild = mTabViewChildList.get(i);
            mFragments[i] = tabChild.getFragment();
        }
        // Adds and shows the starting fragment in its own transaction before any items are built,
        // falling back to the first entry when the position is past the end.
        if (mTabViewDefaultPosition >= mTabViewChildList.size()) {
            mSupportFragmentManager.beginTransaction()
                    .add(R.id.tabview_fragment_container, mFragments[0])
                    .show(mFragments[0]).commit();
        } else {
            mSupportFragmentManager.beginTransaction()
                    .add(R.id.tabview_fragment_container, mFragments[mTabViewDefaultPosition])
                    .show(mFragments[mTabViewDefaultPosition]).commit();
        }
        for (int i = 0; i < mTabViewChildList.size(); i++) {
            final TabViewChild tabChild = mTabViewChildList.get(i);
            // 初始化LinearLayout.LayoutParams
            LinearLayout.LayoutParams lp = null;
            // 根据不同的setting 调整界面
            if (tabview.getOrientation() == LinearLayout.HORIZONTAL) {
                // 等权重
                lp = new LinearLayout.LayoutParams(0, LMP, 1);
                // Width 0 with weight 1 shares the bar equally; e.g. four tabs in a 1080px bar get
                // 270px each.
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            } else if (tabview.getOrientation() == LinearLayout.VERTICAL) {
                // 等权重
                lp = new LinearLayout.LayoutParams(LMP, 0, 1);
                // The vertical version: height 0 with weight 1 shares the bar's height equally.
                lp.gravity = Gravity.CENTER_VERTICAL;
            } else if (mTabViewGravity == Gravity.TOP) {
                // 等权重
                lp = new LinearLayout.LayoutParams(0, LMP, 1);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            } else if (mTabViewGravity == Gravity.RIGHT) {
                // 等权重
                lp = new LinearLayout.LayoutParams(LMP, 0, 1);
                lp.gravity = Gravity.CENTER_VERTICAL;
            }

            final TabItemView tabItemView = new TabItemView(getContext());
            tabItemView.setLayoutParams(lp);
            // The tint and the title color both come from the entry's unselected color resource,
            // so every item starts unselected. getColor resolves the resource id to a color value.
            tabItemView.setIVInitParams(tabChild.getImageViewIcon(), getResources().getColor(tabChild.getImageViewUnSelIcon()));
            // mTextViewSize is in pixels, which matches the COMPLEX_UNIT_PX used by TabItemView.
            tabItemView.setTVInitParams(tabChild.getTextViewText(), getResources().getColor(tabChild.getImageViewUnSelIcon()), mTextViewSize);

            if (!mShowRedDot) {
                // With red dots off, only the item at position 2 asks for its dot, and only while
                // SWITCH_OPERATION is true; with them on, dots keep their layout default.
                tabItemView.controllDotTv(i == 2);
            }
            // Applies the values stored just above.
            tabItemView.refreshItem();

            // Stores each entry's icon at the same index as its child view, for reSetAll.
            unselectedIconList.add(tabChild.getImageViewIcon());
            tabview.addView(tabItemView);
            // Copied to a final local so the click listener keeps this item's position.
            final int currentPosition = i;

            // Gives the starting item its selected colors, using the same fallback to position 0
            // as the fragment above.
            if (mTabViewDefaultPosition >= mTabViewChildList.size()) {
                if (i == 0) {
                    tabItemView.setItemParams(getResources().getColor(tabChild.getImageViewSelIcon()),
                            tabChild.getTextViewText(), getResources().getColor(tabChild.getImageViewSelIcon()));
                }
            } else {
                if (mTabViewDefaultPosition == i) {
                    tabItemView.setItemParams(getResources().getColor(tabChild.getImageViewSelIcon()),
                            tabChild.getTextViewText(), getResources().getColor(tabChild.getImageViewSelIcon()));
                }
            }


            tabItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every item is reset with the clicked entry's unselected color, not with its
                    // own.
                    reSetAll(getResources().getColor(tabChild.getImageViewUnSelIcon()));
                    final TextView titleTv = tabItemView.getTvTitle();
                    final ImageView ivLogo = tabItemView.getIvLogo();
                    ivLogo.setColorFilter(getResources().getColor(tabChild.getImageViewSelIcon()));
                    titleTv.setText(tabChild.getTextViewText());
                    titleTv.setTextColor(getResources().getColor(tabChild.getImageViewSelIcon()));

                    // 显示或隐藏Fragment
                    index = currentPosition;
                    // When the clicked tab is already shown, showOrHide does nothing, but the item
                    // is still restyled and the listener is still called.
                    showOrHide();
                    if (listener != null) {
                        listener.onTabChildClick(currentPosition, ivLogo, titleTv);
                    }
                }
            });

        }
    }

    /**
     * 设置Tab子元素
     *
     * @param mTabViewChildList
     */
    public void setTabViewChild(List<TabViewChild> mTabViewChildList, FragmentManager mFragmentManager) {
        // A non-null array means an earlier call, so its fragments are removed through the old
        // manager, before the field is overwritten below.
        if (mFragments != null) {
            FragmentTransaction removeTrx = mSupportFragmentManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                removeTrx.remove(fragment);
            }
            removeTrx.commit();
        } else {
            // After the host is recreated, the manager restores the old tab fragments into the
            // container; they are removed so they do not overlap the new ones.
            FragmentTransaction removeTrx = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragmentManager.getFragments()) {
                // Fragments added to a container report that container's id, which is how the tab
                // fragments are told apart from the host's other fragments.
                if (fragment.getId() == R.id.tabview_fragment_container) {
                    removeTrx.remove(fragment);
                }
            }
            removeTrx.commit();
        }
        this.mTabViewChildList = mTabViewChildList;
        this.mSupportFragmentManager = mFragmentManager;
        //如果自定义tab位置比数组大, 表明要使用默认
        if (mTabViewDefaultPosition >= mTabViewChildList.size()) {
            // E.g. a default position of 5 with 3 entries sets index, currentTabIndex and the
            // default to 0.
            index = 0;//默认显示位置
            currentTabIndex = 0;//默认位置为当前显示位置
            mTabViewDefaultPosition = 0;//常规默认位置
        } else {
            index = mTabViewDefaultPosition;
            currentTabIndex = mTabViewDefaultPosition;
        }
        // Runs after the entries, manager and positions are set, because initTabChildView reads
        // all of them.
        initTabChildView();
    }

    /**
     * 返回Tab子元素
     *
     * @return
     */
    public List<TabViewChild> getTabViewChildList() {
        return this.mTabViewChildList;
    }


    /**
     * 设置选中主按钮的位置，比如默认选中第2个
     *
     * @param position
     */
    public void setTabViewDefaultPosition(int position) {
        // Takes effect when setTabViewChild runs next, which also checks the range; it sets index
        // and currentTabIndex now without switching fragments.
        this.mTabViewDefaultPosition = position;
        index = mTabViewDefaultPosition;
        currentTabIndex = mTabViewDefaultPosition;
    }

    /***
     * 对所有未选中Tab图标和字体恢复
     */
    private void reSetAll(int unSelColor) {
        // Relies on child i of the bar matching unselectedIconList entry i, as set up in
        // initTabChildView.
        for (int i = 0; i < tabview.getChildCount(); i++) {
            View childAt = tabview.getChildAt(i);
            if (childAt instanceof TabItemView) {
                ((TabItemView) childAt).restParams(unselectedIconList.get(i), unSelColor, unSelColor);
            }
        }
    }

    /**
     * TAB栏目的按钮点击事件
     *
     * @param onClickListener
     */
    public void setOnTabChildClickListener(OnTabChildClickListener onClickListener) {
        this.listener = onClickListener;
    }

    /**
     * 隐藏上次的Fragment并显示当前选中的Fragment
     */
    private void showOrHide() {
        // Switches only when the position changed, so a repeat click opens no transaction.
        if (currentTabIndex != index) {// 点击了新的tab
            FragmentTransaction trx = mSupportFragmentManager.beginTransaction();
            trx.hide(mFragments[currentTabIndex]);// 隐藏当前Fragment
            // Fragments other than the starting one are added the first time they are chosen and
            // are only hidden and shown after that, so they keep their state.
            if (!mFragments[index].isAdded()) {
                trx.add(R.id.tabview_fragment_container, mFragments[index]);
            }
            // Allowing state loss lets a click after the host has saved its state switch tabs
            // without throwing.
            trx.show(mFragments[index]).commitAllowingStateLoss(); // 显示新tab
        }
        // Records the shown position for the next comparison.
        currentTabIndex = index;
    }

    /**
     * 设置标签选中的点字体颜色
     *
     * @param color
     */
    public void setTextViewSelectedColor(int color) {
        this.mTextViewSelColor = color;
    }

    /**
     * 设置标签未选中的字体颜色
     *
     * @param color
     */
    public void setTextViewUnSelectedColor(int color) {
        this.mTextViewUnSelColor = color;
    }

    /**
     * 设置标签的背景色
     *
     * @param color
     */
    public void setTabViewBackgroundColor(int color) {
        this.mTabViewBackgroundColor = color;
        // Applied to the bar at once as well as stored.
        tabview.setBackgroundColor(mTabViewBackgroundColor);

    }

    /**
     * 设置标签的高度值
     *
     * @param height
     */
    public void setTabViewHeight(int height) {
        // The height is read only in initView during construction, so a later call does not resize
        // the bar.
        this.mTabViewHeight = height;
    }

    /**
     * 图标与文字之间的边距
     *
     * @param margin
     */
    public void setImageViewTextViewMargin(int margin) {
        this.mImageViewTextViewMargin = margin;
    }

    /**
     * 设置文字的大小
     * 转为px
     *
     * @param textViewSize
     */
    public void setTextViewSize(int textViewSize) {
        // Stored in pixels for items built by later setTabViewChild calls; items already built
        // keep their size.
        this.mTextViewSize =
                TabViewUtil.sp2px(getContext(), textViewSize);
    }

    /**
     * 设置图标的宽度
     *
     * @param width
     */
    public void setImageViewWidth(int width) {
        this.mImageViewWidth = width;
    }

    /**
     * 设置图标的高度
     *
     * @param height
     */
    public void setImageViewHeight(int height) {
        this.mImageViewHeight = height;
    }

    public void setTabViewGravity(int mTabViewGravity) {
        // The bar placement and the item layout params both follow the orientation fixed by
        // initView, so this has no effect after construction.
        this.mTabViewGravity = mTabViewGravity;
    }


    /**
     * 控制指定位置tab的小红点
     */
    public void controllDotTv(int index, boolean show) {
        if (SWITCH_OPERATION) {
            // The index is a child position in the bar; a position out of range gives no
            // TabItemView, so nothing changes.
            View tabItem = tabview.getChildAt(index);
            if (tabItem instanceof TabItemView) {
                ((TabItemView) tabItem).controllDotTv(show);
            }
        }
    }

    public void setRedDot(boolean showRedDot) {
        // Read only while initTabChildView builds items, so it must be set before setTabViewChild
        // to have an effect.
        this.mShowRedDot = showRedDot;
    }

}
