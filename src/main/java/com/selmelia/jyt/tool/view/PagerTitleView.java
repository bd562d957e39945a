/*
 * Tab title for a MagicIndicator navigator. Its setters fill in SimplePagerTitleView's
 * mSelectedColor and mNormalColor, which the base onSelected and onDeselected apply, and these
 * overrides also switch the text size between two sp values.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title whose colour and text size change with selection.
 */
public class PagerTitleView extends SimplePagerTitleView {

    private float selectedSize;
    /**
     * Both sizes start at 0 sp, so set them before the first selection, or the title gets size 0.
     */
    private float normalSize;

    public PagerTitleView(Context context) {
        super(context);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize);
    }
}
