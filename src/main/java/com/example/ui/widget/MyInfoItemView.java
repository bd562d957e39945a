/*
 * An item row for the personal info screen, with an icon, title, optional subtitle, an optional
 * arrow and an optional remote image. XML attributes are read during construction and cached in
 * fields. They are applied to the child views in onFinishInflate, once the layout exists. The
 * public setters change those children afterwards, so they rely on the view having been built from
 * XML with attributes.
 */
package com.example.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.SimpleDraweeViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 个人信息中心Item View
 */

public class MyInfoItemView extends LinearLayout{

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private ImageView mEnterView;
    private SimpleDraweeView mItemDraweeView;

    private int mIconRes;
    private String mTitle;
    private String mSubTitle;
    private boolean mIsShowSubTitle;
    private boolean mIsShowEnter;

    /**
     * Unlike the other constructors, this one neither reads attributes nor inflates the item
     * layout.
     */
    public MyInfoItemView(Context context) {
        super(context);
    }

    public MyInfoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyInfoItemView);
        // A resource id of 0 means no icon was given, and onFinishInflate hides the icon in that
        // case.
        mIconRes = ta.getResourceId(R.styleable.MyInfoItemView_my_info_item_icon, 0);
        mTitle = ta.getString(R.styleable.MyInfoItemView_my_info_item_title);
        mSubTitle = ta.getString(R.styleable.MyInfoItemView_my_info_item_subtitle_name);
        mIsShowSubTitle = ta.getBoolean(R.styleable.MyInfoItemView_my_info_item_is_show_subtitle, false);
        // The arrow is shown unless the attribute turns it off, while the subtitle is hidden
        // unless turned on.
        mIsShowEnter = ta.getBoolean(R.styleable.MyInfoItemView_my_info_item_is_show_enter, true);
        // The layout is inflated into this view itself, so its children are found with this view's
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_my_info_item, this);
        ta.recycle();
    }

    /**
     * Runs after this view and its inflated children exist, so the cached attribute values can
     * only be applied here and not in init.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundResource(R.color.color_ffffff);
        mIconView = (ImageView) findViewById(R.id.item_icon);
        mTitleView = (TextView) findViewById(R.id.item_title);
        mSubTitleView = (TextView) findViewById(R.id.item_subtitle);
        mEnterView = (ImageView) findViewById(R.id.item_icon_enter);
        mItemDraweeView = (SimpleDraweeView) findViewById(R.id.item_drawee_view);
        mIconView.setImageResource(mIconRes);
        mTitleView.setText(mTitle);
        mSubTitleView.setText(mSubTitle);
        mIconView.setVisibility(mIconRes != 0 ? VISIBLE : GONE);
        mSubTitleView.setVisibility(mIsShowSubTitle ? VISIBLE : GONE);
        // A hidden arrow uses INVISIBLE rather than GONE, so the row keeps the same width and
        // alignment either way.
        mEnterView.setVisibility(mIsShowEnter ? VISIBLE : INVISIBLE);
    }

    /**
     * A null or empty subtitle hides the view. Any other text shows it, whatever the show-subtitle
     * attribute said.
     */
    public void setSubTitleView(String subTitle) {
        if(TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setVisibility(GONE);
            return;
        }
        mSubTitleView.setText(subTitle);
        mSubTitleView.setVisibility(VISIBLE);
    }

    public void resetEnterView() {
        // Puts back the default arrow drawable after setEnterViewRes has swapped it.
        mEnterView.setImageResource(R.drawable.ic_item_enter_point);
    }

    public void setEnterViewRes(@DrawableRes int drawableRes) {
        mEnterView.setImageResource(drawableRes);
    }

    public void setSubTitleViewColor(int color){
        mSubTitleView.setTextColor(color);
    }

    public void setDraweeView(String uri,Drawable placeholder) {
        // findViewById returns null when the layout has no such id, so this guard keeps the call
        // from failing.
        if(null != mItemDraweeView) {
            // An empty URI hides the image, but it is still passed to the loader together with the
            // placeholder.
            mItemDraweeView.setVisibility(TextUtils.isEmpty(uri) ? GONE : VISIBLE);
            SimpleDraweeViewUtil.getinstance().showPic(mItemDraweeView,uri,placeholder);
        }
    }

    /**
     * May be null, for the same reason the guard in setDraweeView exists.
     */
    public SimpleDraweeView getSimpleDraweeView() {
        return  mItemDraweeView;
    }
}
