/*
 * A tab title that switches its text size on selection, on top of the colour change
 * SimplePagerTitleView makes.
 */
package com.velvotro.landing.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * tab标题：选中与未选中除颜色外还有不同的字号
 */
public class PagerTitleView extends SimplePagerTitleView {

    /**
     * Both sizes go to setTextSize(float), so they are in sp; the default of 0 leaves the current
     * size unchanged.
     */
    private float normalSize;
    private float selectedSize;

    public PagerTitleView(Context context) {
        super(context);
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
    }

    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The superclass runs first, so its colour change happens before the size is applied.
        super.onSelected(index, totalCount);
        if (selectedSize > 0) {
            setTextSize(selectedSize);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (normalSize > 0) {
            setTextSize(normalSize);
        }
    }
}
