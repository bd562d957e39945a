package com.velvotro.landing.view;

import com.selmelia.jyt.tool.view.NoScrollViewPager;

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
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvotro.landing.R;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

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
 * 带 tab 的 viewPager
 */
public class TabViewPager extends RelativeLayout {

    private static final String TAG = "TabViewPager";
    private Context context;

    //选项卡字号
    private float selectSize;
    private int selectColor;
    private float unSelectSize;
    private int unSelectColor;
    //选项卡的宽高
    private float tabWidth;
    private float tabHeight;
    //文字样式
    private int textGravity;

    //指示器相关参数
    //宽度
    private float indicatorWidth;
    //高度
    private float indicatorHeight;
    //圆角半径
    private float indicatorRadius;
    //颜色
    private int indicatorColor;
    //显示的方式
    private int indicatorMode;

    //是否自动平均分配 item 的宽度
    private boolean adjustMode;
    //左内间距
    private int leftPadding;
    //右内间距
    private int rightPadding;
    //左边间距
    private int innerLeftPadding;
    //右边间距
    private int innerRightPadding;

    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;

    private View line;

    private NoScrollViewPager viewPager;
    private RelativeLayout contentLayout;
    private RelativeLayout topLayout;

    private PagerAdapter pagerAdapter;
    private List<String> tabTitleList = new ArrayList<>();
    private List<Integer> tabUnReadNum = new ArrayList<>();
    //是否显示移动箭头
    private List<Boolean> isShowList = new ArrayList<>();
    //显示没有点或者消息
    private boolean showNum;

    private List<Integer> rightResList = new ArrayList<>();

    //自定义的 adapter
    private CommonNavigatorAdapter navigatorAdapter;
    private OnPageChangeListener pageChangeListener;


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
        // Inflating with no parent ignores the layout params on the XML root; addView then gives
        // it this layout's default params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.tab_viewpager, null);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentLayout);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magicIndicator);
        line = rootView.findViewById(R.id.line);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.viewPager);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.topLayout);
        addView(rootView);

    }

    private void init(Context context, AttributeSet attrs) {
        // The numeric indexes below are positions in the R.styleable.TabViewPager array, so they
        // must stay in step with that declaration's attribute order.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TabViewPager);
        selectSize = attributes.getFloat(11, 17);
        selectColor = attributes.getColor(10, context.getResources().getColor(R.color.color_333333));
        unSelectSize = attributes.getFloat(16, 15);
        unSelectColor = attributes.getColor(15, context.getResources().getColor(R.color.color_999999));
        // getDimension defaults are raw pixels, not dp, so they do not scale with screen density.
        tabWidth = attributes.getDimension(13, 62.666668F);
        tabHeight = attributes.getDimension(12, 50.0F);
        //文字对齐
        textGravity = attributes.getInt(14, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        //indicator
        indicatorWidth = attributes.getDimension(5, 17.0F);
        indicatorHeight = attributes.getDimension(2, 3.0F);
        indicatorRadius = attributes.getDimension(4, 2.0F);
        indicatorColor = attributes.getColor(1, context.getResources().getColor(R.color.color_head));
        indicatorMode = attributes.getInt(3, 0);

        adjustMode = attributes.getBoolean(0, true);

        leftPadding = (int) attributes.getDimension(8, 0);
        rightPadding = (int) attributes.getDimension(9, 0);

        innerLeftPadding = (int) attributes.getDimension(6, 0);
        innerRightPadding = (int) attributes.getDimension(7, 0);

        // The TypedArray must be recycled, and no attribute can be read from it after this call.
        attributes.recycle();
    }

    /**
     * 初始化资源
     */
    private void initResource() {
    }


    /**
     * 初始化 viewPager
     */
    public void initViewPager() {
        // Both the pager adapter and the title list must be set before this call; otherwise it
        // silently does nothing.
        if (pagerAdapter == null || Validators.isEmpty(tabTitleList)) {
            return;
        }
        viewPager.setAdapter(pagerAdapter);
        // The indicator is built after the adapter is attached, and ViewPagerHelper.bind links it
        // to this pager.
        initMagicIndicator();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.debug(TAG, "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug(TAG, "onPageSelected：" + position);
                if (pageChangeListener != null) {
                    // Swipes, setCurrentItem calls and taps on a different tab all arrive here, so
                    // isTabClick is always false on this path.
                    pageChangeListener.onPageSelected(position, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.debug(TAG, "onPageScrollStateChanged");
            }
        });
        // Keeps every page alive, so switching tabs never destroys and rebuilds a page.
        viewPager.setOffscreenPageLimit(tabTitleList.size());
    }


    private void initMagicIndicator() {
        commonNavigator = new CommonNavigator(context);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read on each call, so replacing tabTitleList and notifying changes the tab
                // count.
                return null == tabTitleList ? 0 : tabTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView bTitleView = new BadgePagerTitleView(context);
                PagerTitleView titleView = new PagerTitleView(context);
                titleView.setNormalColor(unSelectColor);
                titleView.setSelectedColor(selectColor);
                titleView.setNormalSize(unSelectSize);
                titleView.setSelectedSize(selectSize);
                titleView.setText(tabTitleList.get(index));
                titleView.setHeight((int) tabHeight);
                titleView.setTextSize(selectSize);
                titleView.setPadding(innerLeftPadding, 0, innerRightPadding, 0);
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already selected does not make ViewPager fire
                        // onPageSelected again, so it is reported here with isTabClick true
                        // instead.
                        if (viewPager.getCurrentItem() == index) {
                            if (pageChangeListener != null) {
                                pageChangeListener.onPageSelected(index, true);
                            }
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                bTitleView.setInnerPagerTitleView(titleView);
                // A tab with no entry in tabUnReadNum, or an empty list, counts as 0 unread.
                Object unReadNum = Validators.isEmpty(tabUnReadNum) || (tabUnReadNum.size() - 1 < index) ? 0 : tabUnReadNum.get(index);
                // A tab with no entry in isShowList, or an empty list, shows no arrow.
                Boolean isShow = Validators.isEmpty(isShowList) || (isShowList.size() - 1 < index) ? false : isShowList.get(index);
                // A positive unread count wins over the arrow; the arrow only shows when the count
                // is 0 or less.
                if (null != unReadNum && ((Integer) unReadNum) > 0) {
                    View badgeView = null;
                    // showNum picks a number bubble; otherwise a plain red dot is shown.
                    if (showNum) {
                        badgeView = LayoutInflater.from(context).inflate(R.layout.tab_badge_view, null);
                        TextView textView = (TextView) badgeView.findViewById(R.id.badgeView);
                        // Counts above 99 are capped, so 150 shows "99+" and 99 shows "99".
                        textView.setText(((Integer) unReadNum) > 99 ? "99+" : (unReadNum + "") + "");
                    } else {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.img_dote_red);
                        badgeView = imageView;
                    }
                    bTitleView.setBadgeView(badgeView);
                    // The badge sits on the top-right corner of the title text with no offset.
                    bTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0));
                    bTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                } else {
                    if (isShow) {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.icon_sel);
                        bTitleView.setBadgeView(imageView);
                        // The arrow is placed 3dp to the right of the text.
                        bTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, (int) DisplayUtils.getPxByDp(3f)));
                        int contentTop = titleView.getContentTop();
                        // abs keeps the vertical offset non-negative whatever sign the content top
                        // has.
                        bTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, Math.abs(contentTop)));
                    } else {
                        bTitleView.setBadgeView(null);
                    }

                }

                // Keeps the badge when its tab gets selected; badges change only through the
                // refresh methods.
                bTitleView.setAutoCancelBadge(false);
                return bTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(indicatorMode);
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
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 刷新标题栏
     */
    public void refreshTitleList(List<String> titleList) {
        // Stores the caller's list itself, not a copy. Only the tab strip is notified; the pager
        // adapter is not.
        this.tabTitleList = titleList;
        // Before initViewPager runs there is no navigator adapter, so the list is only stored.
        if (null != navigatorAdapter) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param index     需要刷新的索引
     * @param unReadNum 未读数量
     */
    public void refreshUnReadNum(int index, int unReadNum) {
        // Updates only an existing slot and never grows the list; seed it first with
        // refreshAllUnReadNum or setTabUnReadNum.
        if (Validators.isEmpty(tabUnReadNum)) {
            return;
        }
        if (index > tabUnReadNum.size() - 1) {
            return;
        }
        tabUnReadNum.set(index, unReadNum);
        if (null != navigatorAdapter) {
            navigatorAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Stores the caller's list itself; tabs past its end show no badge.
     */
    public void refreshAllUnReadNum(List<Integer> unReadNumList) {
        this.tabUnReadNum = unReadNumList;
        if (null != navigatorAdapter) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 改变右边的显示
     */
    public void refreshRightArrow(int index, boolean isShow) {
        // Like refreshUnReadNum, this only overwrites an existing slot; seed it with
        // refreshAllRightArrow or setIsShowList.
        if (Validators.isEmpty(isShowList)) {
            return;
        }
        if (index > isShowList.size() - 1) {
            return;
        }
        isShowList.set(index, isShow);
        if (null != navigatorAdapter) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    public void refreshAllRightArrow(List<Boolean> isShowList) {
        this.isShowList = isShowList;
        if (null != navigatorAdapter) {
            navigatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clamps to the range 0 to title count - 1, so 5 with three tabs selects 2. With no titles,
     * only negative values are clamped.
     */
    public void setCurrentItem(int index) {
        if (index < 0) {
            index = 0;
        } else if (!Validators.isEmpty(tabTitleList)) {
            if (index > tabTitleList.size() - 1) {
                index = tabTitleList.size() - 1;
            }
        }
        if (null != viewPager) {
            viewPager.setCurrentItem(index);
        }
    }

    public MagicIndicator getMagicIndicator() {
        return magicIndicator;
    }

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

    public boolean isShowNum() {
        return showNum;
    }

    public void setShowNum(boolean showNum) {
        this.showNum = showNum;
    }

    /**
     * isTabClick is true only when the user taps the tab that is already selected.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position, boolean isTabClick);
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }
}
