/*
 * Horizontal scrolling breadcrumb bar that mirrors a FragmentManager's back stack. setActivity
 * must be called first: it builds the inner container, queues a pop of every existing back-stack
 * entry and registers a listener that runs updateCrumbs on each back-stack change. updateCrumbs
 * matches existing crumb views to entries by their tags, appends crumbs for new entries, removes
 * surplus ones, styles the last crumb apart from the rest and scrolls to the right end. Tapping a
 * crumb pops the stack back to its entry.
 */
package com.velvotro.landing.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velvotro.landing.R;

/**
 *描述 ：要显示每条面包屑，运行以及面包屑被添加到容器（HorizontalScrollView组件），所以用户可以水平滚动来查看更多的面包屑栏.<br>
 */

public class CrumbView extends HorizontalScrollView {
    private FragmentManager mFragmentManager;
    private LinearLayout mContainer;
    private Resources mRes;
    private OnFragmentCallback onFragmentCallback;

    public CrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRes = context.getResources();
    }

    /**
     * A HorizontalScrollView takes a single direct child, so any earlier children are removed and
     * one horizontal LinearLayout holds all crumbs.
     */
    public void initView(Context context) {
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setPadding(0, 0, 0, 0);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        removeAllViews();
        addView(mContainer);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     *
     * @param activity                 宿主FragmentActivity
     * @param fragmentManager          FragmentActivity对应得FragmentManager
     * @param onFragmentCallback       回退栈变化时的回调
     */
    public void setActivity(FragmentActivity activity,
                            FragmentManager fragmentManager,
                            OnFragmentCallback onFragmentCallback) {
        this.onFragmentCallback = onFragmentCallback;

        setActivity(activity, fragmentManager);
    }

    public void setActivity(FragmentActivity activity, FragmentManager fm) {
        initView(activity);
        this.mFragmentManager = fm;

        // The count is read once; each popBackStack call is queued, not run at once, so the loop
        // pops one entry per existing entry.
        int backStackCount = mFragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            mFragmentManager.popBackStack();
        }
        mFragmentManager
                .addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        updateCrumbs();
                    }
                });
    }

    /**
     * 监听BackStack变化事件
     */
    private void updateCrumbs() {
        int bc = mFragmentManager.getBackStackEntryCount();
        int crumbCount = mContainer.getChildCount();

        // The callback gets the new entry count before the crumb views are updated.
        if (onFragmentCallback != null) {
            onFragmentCallback.refreshFragment(bc);

        }

        for (int i = 0; i < bc; i++) {
            FragmentManager.BackStackEntry bse = mFragmentManager.getBackStackEntryAt(i);
            if (i < crumbCount) {
                // Tags hold the exact entry each crumb was built for; at the first mismatch, index
                // i is removed crumbCount - i times: four crumbs with a mismatch at 1 leave one.
                if (mContainer.getChildAt(i).getTag() != bse) {
                    for (int j = i; j < crumbCount; j++) {
                        mContainer.removeViewAt(i);
                    }
                    crumbCount = i;
                }
            }

            // Every entry at or beyond the matched crumbs gets a newly inflated crumb.
            if (i >= crumbCount) {
                View crumbItem = LayoutInflater.from(getContext()).inflate(R.layout.crumb_item_layout, null);
                TextView textView = crumbItem.findViewById(R.id.crumb_name);

                // The cast requires the crumb name's parent in the item layout to be a
                // RelativeLayout.
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // A fixed 5-pixel left margin, not converted from dp.
                lp.setMargins(5, 0, 0, 0);
                textView.setLayoutParams(lp);

                TextView crumbName = (TextView) crumbItem.findViewById(R.id.crumb_name);
                crumbName.setText(bse.getBreadCrumbTitle());
                crumbItem.setTag(bse);

                crumbItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof FragmentManager.BackStackEntry) {
                            FragmentManager.BackStackEntry bse = (FragmentManager.BackStackEntry) v.getTag();
                            // Flag 0 pops only the entries above this one, leaving the tapped
                            // crumb's entry on top.
                            mFragmentManager.popBackStack(bse.getId(), 0);
                        } else {
                            if (mFragmentManager.getBackStackEntryCount() > 0) {
                                FragmentManager.BackStackEntry entryTmp = mFragmentManager.getBackStackEntryAt(0);
                                mFragmentManager.popBackStack(entryTmp.getId(), 0);
                            }
                        }
                    }
                });

                mContainer.addView(crumbItem);
            }
        }

        crumbCount = mContainer.getChildCount();
        // Trims trailing crumbs when the stack shrank: five crumbs and three entries removes
        // indexes 4 and 3.
        for (int i = crumbCount; i > bc; i--) {
            mContainer.removeViewAt(i - 1);
        }


        crumbCount = mContainer.getChildCount();
        for (int i = 0; i < crumbCount; i++) {
            // Only the last crumb gets true: grey text and no icon; the rest use the head colour
            // and show the icon.
            highLightIndex(mContainer.getChildAt(i), i >= (crumbCount - 1));
        }

        // Posted so the scroll runs after the changed children are laid out and the new content
        // width is known.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * 设置面包屑条目的文字颜色并显示或者隐藏图标
     *
     * @param index  面包屑条目
     * @param enable true：最后一项，隐藏图标；false：显示图标
     */
    public void highLightIndex(View index, boolean enable) {
        TextView textView = (TextView) index.findViewById(R.id.crumb_name);
        ImageView line = (ImageView) index.findViewById(R.id.crumb_icon);

        if (enable) {
            textView.setTextColor(getResources().getColor(R.color.color_999999));
            line.setVisibility(View.GONE);
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_head));
            line.setVisibility(View.VISIBLE);
        }
    }

    public interface OnFragmentCallback {
        /**
         * 回退栈变化时回调
         * @param fragmentSize 回退栈中的条目数
         */
        void refreshFragment(int fragmentSize);
    }
}
