/*
 * Builds one tab cell from an inflated layout that holds a dot, a title and an icon, and lets
 * TabView restyle it. The icon and text values passed to setIVInitParams and setTVInitParams are
 * only stored until refreshItem applies them. restParams and setItemParams change the views
 * directly and leave the stored values as they are. The dot changes only while
 * TabView.SWITCH_OPERATION is true.
 */
package com.example.ui.widget.tabview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;

public class TabItemView extends FrameLayout {

    private TextView mTvDot;
    private TextView mTvTitle;
    private ImageView mIvLogo;

    /**
     * Drawable resource id, set on the icon only when refreshTab runs.
     */
    private int imageViewIcon;
    private int color;

    private String textViewText;
    private int tvColor;
    /**
     * Already in pixels; refreshTab sets it with COMPLEX_UNIT_PX so it is not scaled again.
     */
    private int mTextViewSize;

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TabItemView(@NonNull Context context) {
        this(context, null);
    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_tab_item_view, this);
        mTvDot = findViewById(R.id.id_tab_item_dot);
        mTvTitle = findViewById(R.id.id_tab_item_tv);
        mIvLogo = findViewById(R.id.id_tab_item_iv);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void refreshTab() {
        mIvLogo.setColorFilter(color);
        mIvLogo.setImageResource(imageViewIcon);
        mTvTitle.setText(textViewText);
        mTvTitle.setTextColor(tvColor);
        //px
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextViewSize);
    }

    /**
     * 图标
     * @return
     */
    public ImageView getIvLogo() {
        return mIvLogo;
    }

    /**
     * 小红点
     * @return
     */
    public TextView getTvDot() {
        return mTvDot;
    }

    /**
     * Only stores the values; nothing on screen changes until refreshItem.
     */
    public void setIVInitParams(int imageViewIcon, int color) {
        this.imageViewIcon = imageViewIcon;
        this.color = color;
    }

    public void setTVInitParams(String textViewText, int color, int mTextViewSize) {
        this.textViewText = textViewText;
        this.tvColor = color;
        this.mTextViewSize = mTextViewSize;
    }

    public void refreshItem() {
        refreshTab();
    }

    //恢复当前tab的样式
    public void restParams(int imageViewIcon, int color, int tvColor) {
        // Swaps the drawable as well as the tint, unlike setItemParams, which keeps the current
        // drawable.
        mIvLogo.setImageResource(imageViewIcon);
        mIvLogo.setColorFilter(color);
        mTvTitle.setTextColor(tvColor);
    }

    public void setItemParams(int filterColor, String text, int textColor) {
        mIvLogo.setColorFilter(filterColor);
        mTvTitle.setText(text);
        mTvTitle.setTextColor(textColor);
    }

    public void controllDotTv(boolean show){
        // While the shared flag is false the call is ignored and the dot keeps whatever visibility
        // it has.
        if(TabView.SWITCH_OPERATION){
            mTvDot.setVisibility(show ? VISIBLE : GONE);
        }
    }

}
