/*
 * Draws a horizontal progress bar from two counts. It fills the padded area with a grey rounded
 * background, then a primary-colour rounded bar whose width is in proportion to currentNum /
 * totalNum. When the counts are equal, including both being zero, only the full coloured bar is
 * drawn. The size comes from the last layout, and only setCurrentNum triggers a redraw, so set the
 * total first.
 */
package com.example.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.example.ui.R;

public class ProgressByNumberView extends View {
    /**
     * In pixels and larger than half of any usual bar height, so both ends come out fully rounded.
     */
    private int cornerRadius = 180;
    private GradientDrawable totalGD = new GradientDrawable();
    private GradientDrawable currentGD = new GradientDrawable();
    private int mWith,mHeight;
    private int currentColor,bgColor;
    private int totalNum;    //总学习个数
    private int currentNum;  //当前学习位置


    public ProgressByNumberView(Context context) {
        this(context,null);
    }

    public ProgressByNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProgressByNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentColor = ContextCompat.getColor(context, R.color.colorPrimary);
        bgColor = ContextCompat.getColor(context,R.color.color_e1e1e1);
        currentGD.setColor(currentColor);
        currentGD.setCornerRadius(cornerRadius);
        totalGD.setColor(bgColor);
        totalGD.setCornerRadius(cornerRadius);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw, which runs after layout.
        mWith = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(currentNum == totalNum) {
            currentGD.setBounds(getPaddingLeft(),getPaddingTop(),mWith - getPaddingRight(),mHeight - getPaddingBottom());
            currentGD.draw(canvas);
        } else {
            totalGD.setBounds(getPaddingLeft(),getPaddingTop(),mWith - getPaddingRight(),mHeight - getPaddingBottom());
            totalGD.draw(canvas);
            //计算当前学习的位置
            int currentRight = getPaddingLeft() + (mWith - getPaddingLeft() - getPaddingRight()) * currentNum / totalNum;
            currentGD.setBounds(getPaddingLeft(), getPaddingTop(), currentRight, mHeight - getPaddingBottom());
            currentGD.draw(canvas);
        }
    }

    /**
     * Does not redraw; the new total shows on the next invalidate, such as the one in
     * setCurrentNum.
     */
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        invalidate();
    }
}
