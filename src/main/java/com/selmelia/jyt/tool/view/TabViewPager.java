/*
 * Combines a tab strip and a paging area into one RelativeLayout: the constructor reads styling
 * attributes, then inflates a child layout that holds a MagicIndicator and a NoScrollViewPager.
 * Callers set a PagerAdapter and a title list, then call initViewPager, which attaches the
 * adapter, builds the indicator navigator and binds it to the pager so tabs and pages follow each
 * other. Titles, unread counts and per-tab arrow flags are parallel lists indexed by tab position;
 * the refresh methods replace or edit them and have the navigator adapter rebuild its title views.
 * Page selections reach a single OnPageChangeListener, with a flag telling a new selection from a
 * tap on the tab already shown.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * tabViewPager布局，自带tab
 */
public class TabViewPager extends RelativeLayout {
    private static final String TAG = TabViewPager.class.getSimpleName();

    // 自定义属性
    private float selectSize; // 选中字号
    private int selectColor; // 选中颜色
    private float unSelectSize; // 未选中字号
    private int unSelectColor; // 未选中颜色
    private float tabWidth; // tab宽
    private float tabHeight; // tab高
    private float indicatorWidth; //指示器宽度
    private float indicatorHeight; //指示器高度
    private float indicatorRadius; //圆角属性
    private int indicatorColor; //指示器颜色
    private int indicatorMode; //指示器动画模式
    private int textGravity; //tab标题位置
    private boolean adjustMode; //默认为true，关闭该参数则自适应标题宽度
    private int leftPadding; //设置顶部Tab左边的边距
    private int rightPadding; //设置顶部Tab右边的边距

    private NoScrollViewPager viewPager;
    private MagicIndicator magicIndicator;
    private View line;
    private RelativeLayout topLayout;
    private RelativeLayout contentLayout;
    private PagerAdapter pagerAdapter;
    /**
     * Sets the tab count: initViewPager returns early while this is empty, and its size becomes
     * the pager's off-screen page limit.
     */
    private List<String> tabTitleList = new ArrayList<>(); // tab标题
    /**
     * Indexed like the titles; a missing, null or non-positive entry means no red dot, so the list
     * may be shorter than the titles.
     */
    private List<Integer> tabUnReadNum = new ArrayList<>(); // tab标题未读数
    /**
     * Indexed like the titles; a missing entry counts as false, and a red dot for the same tab
     * takes precedence over this icon.
     */
    private List<Boolean> isShowList = new ArrayList<>(); // 标题后面的指示图标是否显示
    private List<Integer> rightResList = new ArrayList<>(); // 标题右边的图标资源id
    private CommonNavigator commonNavigator;
    /**
     * Null until initViewPager succeeds, so the refresh methods only store their lists before
     * then, and the stored values are used once the navigator is built.
     */
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Receives isReFresh false when the pager reports a selection, and true only when the user
     * taps the tab that is already current.
     */
    private OnPageChangeListener pageChangeListener;
    private Context context;

    public TabViewPager(Context context) {
        this(context, null);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
        initResource();

        // Inflating with a null parent drops the layout params declared on the layout's root, so
        // addView attaches it with this RelativeLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.jyt_tab_viewpager, null);
        contentLayout = (RelativeLayout)view.findViewById(R.id.contentLayout);
        magicIndicator = (MagicIndicator)view.findViewById(R.id.magicIndicator);
        line = view.findViewById(R.id.line);
        viewPager = (NoScrollViewPager)view.findViewById(R.id.viewPager);
        topLayout = (RelativeLayout)view.findViewById(R.id.topLayout);

        addView(view);
    }

    /**
     * Attribute values are read here before inflation, so every styling field is set by the time
     * initMagicIndicator builds title views from them.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray tabArr = context.obtainStyledAttributes(attrs, R.styleable.TabViewPager);
        // Text sizes are read as plain floats, not dimensions, and are handed unchanged to the
        // title view's size setters.
        selectSize = tabArr.getFloat(R.styleable.TabViewPager_selectSize, 17f);
        selectColor = tabArr.getColor(R.styleable.TabViewPager_selectColor,
                context.getResources().getColor(R.color.jyt_color_333333));
        unSelectSize = tabArr.getFloat(R.styleable.TabViewPager_unSelectSize, 15f);
        unSelectColor = tabArr.getColor(R.styleable.TabViewPager_unSelectColor,
                context.getResources().getColor(R.color.jyt_color_999999));
        // getDimension returns the default as given when the attribute is absent, so this width
        // and the other dimension defaults below are used directly as pixels, not scaled from dp.
        tabWidth = tabArr.getDimension(R.styleable.TabViewPager_tabWidth, 62.666668f);
        tabHeight = tabArr.getDimension(R.styleable.TabViewPager_tabHeight, 50f);
        textGravity = tabArr.getInt(R.styleable.TabViewPager_textGravity,
                Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        indicatorWidth = tabArr.getDimension(R.styleable.TabViewPager_indicatorWidth, 17f);
        indicatorHeight = tabArr.getDimension(R.styleable.TabViewPager_indicatorHeight, 3f);
        indicatorRadius = tabArr.getDimension(R.styleable.TabViewPager_indicatorRadius, 2f);
        indicatorColor = tabArr.getColor(R.styleable.TabViewPager_indicatorColor,
                context.getResources().getColor(R.color.jyt_color_head));
        indicatorMode = tabArr.getInt(R.styleable.TabViewPager_indicatorMode, 0);
        adjustMode = tabArr.getBoolean(R.styleable.TabViewPager_adjustMode, true);
        leftPadding = (int)tabArr.getDimension(R.styleable.TabViewPager_leftPadding, 0);
        rightPadding = (int)tabArr.getDimension(R.styleable.TabViewPager_rightPadding, 0);

        // The TypedArray must be recycled only after the last read; reading from it afterwards is
        // not allowed.
        tabArr.recycle();
    }

    private void initResource() {

    }

    /**
     * Callers must call setPagerAdapter and supply titles first; otherwise this returns silently
     * and no tabs appear. A second call builds a new navigator and replaces the pager's listener.
     */
    public void initViewPager() {
        if (pagerAdapter == null || Validators.isEmpty(tabTitleList)) {
            return;
        }
        viewPager.setAdapter(pagerAdapter);
        initMagicIndicator();

        // This single-listener setter uses a slot separate from listeners added by
        // addOnPageChangeListener, so the indicator binding made in initMagicIndicator keeps
        // receiving scroll events. Only onPageSelected is forwarded, always with isReFresh false.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                LogUtils.debug(TAG, "onPageScrolled");
            }

            @Override
            public void onPageSelected(int i) {
                LogUtils.debug(TAG, "onPageSelected：" + i);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(i, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                LogUtils.debug(TAG, "onPageScrollStateChanged");
            }
        });

        // A limit equal to the tab count keeps every page alive once created; with 4 tabs the
        // limit is 4, more than the 3 neighbours any page can have.
        viewPager.setOffscreenPageLimit(tabTitleList.size());
    }

    private void initMagicIndicator() {
        commonNavigator = new CommonNavigator(context);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A title list replaced with null through refreshTitleList yields zero tabs here
                // instead of failing.
                return tabTitleList == null ? 0 : tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                PagerTitleView pagerTitleView = new PagerTitleView(context);
                pagerTitleView.setNormalColor(unSelectColor);
                pagerTitleView.setSelectedColor(selectColor);
                pagerTitleView.setNormalSize(unSelectSize);
                pagerTitleView.setSelectedSize(selectSize);
                pagerTitleView.setText(tabTitleList.get(index));
                pagerTitleView.setWidth((int)tabWidth);
                pagerTitleView.setHeight((int)tabHeight);
                pagerTitleView.setTextSize(selectSize);
                pagerTitleView.setGravity(textGravity);
                // Tapping the current tab reports a refresh without moving the pager; tapping
                // another tab only changes the page, and the pager listener then reports it with
                // isReFresh false.
                pagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        if (viewPager.getCurrentItem() == index) {
                            //自身tab，刷新列表
                            if (pageChangeListener != null) {
                                pageChangeListener.onPageSelected(index, true);
                            }
                        }
                        else {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(pagerTitleView);

                //判断index是否有未读数
                Integer unReadStr = Validators.isEmpty(tabUnReadNum)
                        || (tabUnReadNum.size() - 1) < index ? 0 : tabUnReadNum.get(index);
                //判断index是否显示指示图标
                boolean isShow = Validators.isEmpty(isShowList)
                        || (isShowList.size() - 1) < index ? false : isShowList.get(index);

                //有未读数，取红点
                if (unReadStr != null && unReadStr > 0) {
                    // Red dot pinned to the top-right corner of the title text with zero offset on
                    // both axes.
                    ImageView badgeImageView = new ImageView(context);
                    badgeImageView.setImageResource(R.mipmap.jyt_img_dote_red);
                    badgePagerTitleView.setBadgeView(badgeImageView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP,
                            0));
                }
                //取指标
                else if (isShow) {
                    // Arrow icon placed 3dp to the right of the text; its vertical offset uses the
                    // magnitude of the title's content top, so a negative value still gives a
                    // non-negative offset.
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.mipmap.jyt_icon_sel);
                    badgePagerTitleView.setBadgeView(imageView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT,
                            (int)DisplayUtils.getPxByDp(context, 3)));
                    int contentTop = pagerTitleView.getContentTop();
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP,
                            Math.abs(contentTop)));
                }
                else {
                    // Clears any badge left from an earlier build of this tab, for example after
                    // its unread count drops to zero.
                    badgePagerTitleView.setBadgeView(null);
                }
                // 选中时不自动隐藏角标
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Line dimensions and corner radius are the pixel values read from attributes; the
                // line accelerates as it leaves a tab and decelerates as it arrives.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(indicatorMode);// 三种模式：MODE_MATCH_EDGE、MODE_WRAP_CONTENT、MODE_EXACTLY
                indicator.setLineHeight(indicatorHeight);
                indicator.setLineWidth(indicatorWidth);
                indicator.setRoundRadius(indicatorRadius);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(indicatorColor);
                return indicator;
            }
        };

        commonNavigator.setAdjustMode(adjustMode);
        commonNavigator.setLeftPadding(leftPadding);
        commonNavigator.setRightPadding(rightPadding);
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setSkimOver(true);
        magicIndicator.setNavigator(commonNavigator);
        // Binding must come after both the navigator and the pager adapter are set, so indicator
        // movement follows pager scrolling from the first page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * isReFresh is true only for a tap on the tab already showing, letting the receiver reload
     * that page instead of treating it as a switch.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int i, boolean isReFresh);
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }

    /**
     * Keeps the caller's list object, so later edits to it show on the next rebuild; the pager
     * adapter and off-screen limit are not updated here.
     */
    public void refreshTitleList(List<String> tabTitleList) {
        this.tabTitleList = tabTitleList;
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新某一条tab标题未读数
     * @param position 标题索引
     * @param unReadNum 未读数
     */
    public void refreshUnReadNum(int position, int unReadNum) {
        // Only edits an existing entry: an empty list or a position at or past its size is
        // ignored, so the list must first be filled to the tab count with refreshAllUnReadNum or
        // setTabUnReadNum.
        if (Validators.isEmpty(tabUnReadNum)) {
            return;
        }
        if (position > tabUnReadNum.size() - 1) {
            return;
        }
        tabUnReadNum.set(position, unReadNum);
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新所有tab标题未读数
     * @param tabUnReadNum
     */
    public void refreshAllUnReadNum(List<Integer> tabUnReadNum) {
        // Stores the given list itself and rebuilds the tabs if the navigator exists.
        this.tabUnReadNum = tabUnReadNum;
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新某一条tab标题右边箭头图标
     * @param position 标题索引
     * @param isShow 是否显示
     */
    public void refreshRightArrow(int position, boolean isShow) {
        // Same rule as refreshUnReadNum: only existing positions can be changed, so fill the flags
        // first with refreshAllRightArrow or setIsShowList.
        if (Validators.isEmpty(isShowList)) {
            return;
        }
        if (position > isShowList.size() - 1) {
            return;
        }
        isShowList.set(position, isShow);
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新所有tab标题右边箭头图标
     * @param isShowList
     */
    public void refreshAllRightArrow(List<Boolean> isShowList) {
        this.isShowList = isShowList;
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clamps the index to the title range: with 3 titles, -2 becomes 0 and 5 becomes 2; with no
     * titles only negatives are clamped. A real page change reaches the listener with isReFresh
     * false.
     */
    public void setCurrentItem(int i) {
        if (i < 0) {
            i = 0;
        }
        else if (!Validators.isEmpty(tabTitleList) && i > tabTitleList.size() - 1) {
            i = tabTitleList.size() - 1;
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(i);
        }
    }

    public MagicIndicator getMagicIndicator() {
        return magicIndicator;
    }

    /**
     * Replaces only the field, not the child in the view tree; the inflated indicator stays on
     * screen, and initMagicIndicator will configure whichever object is set here.
     */
    public void setMagicIndicator(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public View getLine() {
        return line;
    }

    public void setLine(View line) {
        this.line = line;
    }

    public NoScrollViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Only the field changes; the inflated pager stays in the layout while initViewPager and
     * setCurrentItem act on the new object.
     */
    public void setViewPager(NoScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public List<String> getTabTitleList() {
        return tabTitleList;
    }

    /**
     * Unlike refreshTitleList this does not rebuild the tabs, so it suits setup before
     * initViewPager.
     */
    public void setTabTitleList(List<String> tabTitleList) {
        this.tabTitleList = tabTitleList;
    }

    public List<Integer> getTabUnReadNum() {
        return tabUnReadNum;
    }

    public void setTabUnReadNum(List<Integer> tabUnReadNum) {
        this.tabUnReadNum = tabUnReadNum;
    }

    public List<Boolean> getIsShowList() {
        return isShowList;
    }

    public void setIsShowList(List<Boolean> isShowList) {
        this.isShowList = isShowList;
    }

    public OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(RelativeLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    public RelativeLayout getTopLayout() {
        return topLayout;
    }

    public void setTopLayout(RelativeLayout topLayout) {
        this.topLayout = topLayout;
    }
}
