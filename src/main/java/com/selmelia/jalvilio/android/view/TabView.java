/*
 * A tab made of a text label with an indicator bar below it, styled from CustomTabView attributes.
 * The constructor reads the attributes, inflates the tabview layout and sizes the indicator. It
 * adds the inflated view as its only child, starting unselected. setSelect then switches colors,
 * text size and indicator visibility between the two states.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

/**
 * 文字+指示条的标签
 */
public class TabView extends RelativeLayout {
    
    private String content;
    private int normalColor;
    /**
     * Text sizes go to setTextSize(float), which treats them as sp.
     */
    private float normalSize;
    private int selectColor;
    private float selectSize;
    /**
     * Indicator width, height and top margin are dp values, turned into pixels in init.
     */
    private float indicatorWidth;
    private float indicatorHeight;
    private float indicatorMarginTop;
    private boolean isShowIndicator;
    
    private TextView text;
    private View indicator;
    
    public TabView(Context context) {
        this(context, null);
    }
    
    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }
    
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray sa = context.obtainStyledAttributes(attrs, R.styleable.CustomTabView);
        // 下标为 R.styleable.CustomTabView 中属性的位置
        content = sa.getString(4);
        // Unset attributes fall back to the defaults given here: size 14 in both states, and a 25
        // by 2 indicator set 3 below the text, shown when selected.
        normalColor = sa.getColor(5, 0xff666666);
        normalSize = sa.getFloat(6, 14f);
        selectColor = sa.getColor(7, 0xff0ec587);
        selectSize = sa.getFloat(8, 14f);
        indicatorWidth = sa.getFloat(2, 25f);
        indicatorHeight = sa.getFloat(0, 2f);
        indicatorMarginTop = sa.getFloat(1, 3f);
        isShowIndicator = sa.getBoolean(3, true);
        sa.recycle();
    }
    
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.tabview, null);
        text = (TextView) view.findViewById(R.id.text);
        indicator = view.findViewById(R.id.indicator);
        text.setText(content);
        // The cast needs the indicator's parent in the tabview layout to be a RelativeLayout.
        // Editing the params object in place takes effect when the view is laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        params.width = (int) DisplayUtils.getPxByDp(indicatorWidth);
        params.height = (int) DisplayUtils.getPxByDp(indicatorHeight);
        params.setMargins(0, (int) DisplayUtils.getPxByDp(indicatorMarginTop), 0, 0);
        setSelect(false);
        addView(view);
    }
    
    private void setNormalView() {
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab's height does not
        // change on selection.
        indicator.setVisibility(INVISIBLE);
        text.setTextColor(normalColor);
        text.setTextSize(normalSize);
    }
    
    private void setSelectView() {
        if (isShowIndicator) {
            indicator.setVisibility(VISIBLE);
        }
        else {
            indicator.setVisibility(INVISIBLE);
        }
        text.setTextColor(selectColor);
        text.setTextSize(selectSize);
    }
    
    public void setSelect(boolean isSelect) {
        if (isSelect) {
            setSelectView();
        }
        else {
            setNormalView();
        }
    }
    
}
