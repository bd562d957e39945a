/*
 * A toolbar view with left, center and right slots. The constructor reads text, icon, color and
 * size attributes into fields and inflates the toolbar layout without attaching it.
 * onFinishInflate then builds each slot's TextView and ImageView children and adds the layout,
 * either alone or below a status bar spacer. Click listeners and later text or background setters
 * work on the slot containers, which are only assigned in onFinishInflate, so that method must
 * have run before any of them is called.
 */
package com.example.ui.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.statusbar.StatusBarView;

public class SToolBar extends FrameLayout {
    private String mLeftText;
    private Drawable mLeftIcon;
    @ColorInt
    private int mLeftTextColor;
    @ColorInt
    private int mLeftIconColor;
    private float mLeftTextSize;

    private String mCenterText;
    private Drawable mCenterIcon;
    @ColorInt
    private int mCenterTextColor;
    @ColorInt
    private int mCenterIconColor;
    private float mCenterTextSize;

    private String mRightText;
    private Drawable mRightIcon;
    @ColorInt
    private int mRightTextColor;
    @ColorInt
    private int mRightIconColor;
    private float mRightTextSize;

    private int mFullStatusBar;//是否占用statusBar，0占用，1不占用
    private OnLeftClickListener mLeftClickListener;
    private OnCenterClickListener mCenterClickListener;
    private OnRightClickListener mRightClickListener;

    private LinearLayout mLeft, mCenter, mRight;
    /**
     * Root of the inflated toolbar layout; it is not attached until onFinishInflate adds it,
     * directly or inside a wrapper.
     */
    private View mView;

    /**
     * Read from an attribute with default 1; 0 shows the shadow view, any other value hides it.
     */
    private int mEnableShadow;

    private Drawable mBgDrawable;
    /**
     * Stored through getInt, so a color attribute arrives as its ARGB int; 0 means no background
     * color is applied in onFinishInflate.
     */
    private int mToolbarBgColor;
    private View mContentView;

    private TextView mCenterTextView;//中间标题
    private ImageView mCenterImageView;//中间小箭头
    private TextView mTvRight;


    public SToolBar(@NonNull Context context) {
        this(context, null);
    }

    public SToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SToolBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All attribute reads below must come before the recycle call, after which the TypedArray
        // may not be used.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SToolBar, defStyleAttr, 0);
        mLeftText = ta.getString(R.styleable.SToolBar_left_text);
        mLeftTextColor = ta.getColor(R.styleable.SToolBar_left_text_color, Color.WHITE);
        // The 14sp default is turned into pixels here and turned back into sp in onFinishInflate,
        // because TextView.setTextSize takes sp; at scaledDensity 3, 14sp gives 42px, which gives
        // 14sp again.
        mLeftTextSize = ta.getDimensionPixelSize(R.styleable.SToolBar_left_text_size, sp2px(14));
        mLeftIcon = getDrawableCompat(context,ta, R.styleable.SToolBar_left_icon);
        mLeftIconColor = ta.getColor(R.styleable.SToolBar_left_icon_color, Color.WHITE);

        mCenterText = ta.getString(R.styleable.SToolBar_center_text);
        mCenterTextColor = ta.getColor(R.styleable.SToolBar_center_text_color, Color.WHITE);
        mCenterTextSize = ta.getDimensionPixelSize(R.styleable.SToolBar_center_text_size, sp2px(14));
        mCenterIcon = getDrawableCompat(context,ta, R.styleable.SToolBar_center_icon);
        mCenterIconColor = ta.getColor(R.styleable.SToolBar_center_icon_color, Color.WHITE);

        mRightText = ta.getString(R.styleable.SToolBar_right_text);
        mRightTextColor = ta.getColor(R.styleable.SToolBar_right_text_color, Color.WHITE);
        mRightTextSize = ta.getDimensionPixelSize(R.styleable.SToolBar_right_text_size, sp2px(14));
        mRightIcon = getDrawableCompat(context,ta, R.styleable.SToolBar_right_icon);
        mRightIconColor = ta.getColor(R.styleable.SToolBar_right_icon_color, Color.WHITE);
        // With neither attribute set, both values are 1, so no status bar spacer is added and the
        // shadow is hidden.
        mFullStatusBar = ta.getInt(R.styleable.SToolBar_enable_status_bar, 1);
        mEnableShadow = ta.getInt(R.styleable.SToolBar_enable_shadow_line, 1);

        mBgDrawable = ta.getDrawable(R.styleable.SToolBar_background);
        mToolbarBgColor = ta.getInt(R.styleable.SToolBar_background_color, 0);
        ta.recycle();

        // With attachToRoot false, the layout gets this view's layout params but is not added as a
        // child, and its root is returned.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_bar, this, false);
    }

    /**
     * 兼容 Vector 的使用
     *
     * @param context
     * @param ta
     * @param index
     * @return
     */
    @SuppressLint("RestrictedApi")
    private Drawable getDrawableCompat(@NonNull Context context,TypedArray ta,@StyleableRes int index) {
        // Yields null when the attribute is absent; a vector resource that the framework cannot
        // load raises NotFoundException and is then built through VectorDrawableCompat from its
        // resource id.
        Drawable drawable;
        try {
            drawable = ta.getDrawable(index);
        } catch (Resources.NotFoundException notFoundException) {

            /* Fall back to creating the drawable via a resource ID */
            drawable = VectorDrawableCompat.create(getResources(),
                    ta.getResourceId(index, -1),
                    context.getTheme());
        }
        return drawable;
    }


    private int sp2px(float sp) {
        // The float result is truncated by the cast, so 14sp at scaledDensity 2.75 gives 38.5 and
        // then 38 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    /**
     * px转sp
     *
     * @param pxValue px
     * @return sp
     **/
    public float px2sp(float pxValue) {
        // Inverse of sp2px, used to hand pixel sizes to setTextSize, which expects sp.
        return pxValue / getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mView is not yet a child of this view, so lookups go through mView itself.
        mLeft = findView(mView, R.id.id_tool_bar_left);
        mCenter = findView(mView, R.id.id_tool_bar_center);
        mRight = findView(mView, R.id.id_tool_bar_right);

        // Runs only when the attribute gave a nonzero color; setToolbarBackgroundColor looks the
        // content view up later if this is skipped.
        if (mToolbarBgColor != 0) {
            mContentView = findView(mView, R.id.id_tool_bar_layout);
            setBackground(mContentView, mToolbarBgColor);
        }

        // Each slot gets its text first and its icon second, so getCenterTextView and
        // getCenterImageView can rely on that child order.
        initLayout(mLeft, mLeftIcon, mLeftText, mLeftIconColor, mLeftTextColor, px2sp(mLeftTextSize));
        initLayout(mCenter, mCenterIcon, mCenterText, mCenterIconColor, mCenterTextColor, px2sp(mCenterTextSize));
        initLayout(mRight, mRightIcon, mRightText, mRightIconColor, mRightTextColor, px2sp(mRightTextSize));

        if (mFullStatusBar == 0) {
            //占用statusBar高度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A vertical wrapper puts the status bar spacer above the toolbar; below KITKAT
                // the toolbar is added with no spacer.
                LinearLayout layout = new LinearLayout(getContext());
                layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.VERTICAL);
                StatusBarView statusBarView = new StatusBarView(getContext());
                layout.addView(statusBarView);
                layout.addView(mView);
                addView(layout);
            } else {
                addView(mView);
            }
        } else {//不占用statusBar的高度
            addView(mView);
        }

        // Found through this view, since mView is now a descendant.
        View view = findViewById(R.id.id_tool_bar_shadow);
        if (0 == mEnableShadow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(VISIBLE);
            }
        } else if (null != view) {
            view.setVisibility(GONE);
        }
    }

    /**
     * The value goes straight to setBackgroundColor, so it must be a color int, not a resource id.
     */
    public void setBackground(View view, int backgroundRes) {
        view.setBackgroundColor(backgroundRes);
    }

    /**
     * The resource id is resolved to a color through ContextCompat, and the shadow visibility is
     * then reapplied from mEnableShadow.
     */
    public void setToolbarBackgroundColor(@ColorRes int colorRes) {
        if (null == mContentView) {
            mContentView = findView(mView, R.id.id_tool_bar_layout);
        }
        mContentView.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        if (0 == mEnableShadow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.id_tool_bar_shadow).setVisibility(mEnableShadow == 0 ? VISIBLE : GONE);
            } else {
                findViewById(R.id.id_tool_bar_shadow).setVisibility(mEnableShadow == 0 ? VISIBLE : GONE);
            }
        } else {
            findViewById(R.id.id_tool_bar_shadow).setVisibility(mEnableShadow == 0 ? VISIBLE : GONE);
        }
    }

    public interface OnLeftClickListener {
        void onClick(View view);
    }

    /**
     * Stores the listener and attaches a click handler to the whole left container, replacing any
     * handler set on it before.
     */
    public void setLeftClickListener(OnLeftClickListener listener) {
        mLeftClickListener = listener;
        initLeftListener(mLeft);
    }

    public interface OnCenterClickListener {
        void onClick(View view);
    }

    public void setCenterClickListener(OnCenterClickListener listener) {
        mCenterClickListener = listener;
        initCenterListener(mCenter);
    }

    public interface OnRightClickListener {
        void onClick(View view);
    }

    public void setRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
        initRightListener(mRight);
    }

    public void setRightVisibility(int visible) {
        mRight.setVisibility(visible);
    }

    /**
     * The handler reads the field at click time, so a listener set later is the one that gets
     * called.
     */
    private void initLeftListener(LinearLayout linearLayout) {
        if (null != mLeftClickListener) {
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeftClickListener.onClick(v);
                }
            });
        }
    }

    private void initCenterListener(LinearLayout linearLayout) {
        if (null != mCenterClickListener) {
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCenterClickListener.onClick(v);
                }
            });
        }
    }

    private void initRightListener(LinearLayout linearLayout) {
        if (null != mRightClickListener) {
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRightClickListener.onClick(v);
                }
            });
        }
    }

    /**
     * Empty or null text adds no TextView, and a null drawable adds no ImageView. The text goes to
     * index 0 and the icon is appended, so when both exist the text comes before the icon.
     */
    private void initLayout(LinearLayout linearLayout, Drawable drawable, String text, int iconColor, int
            textColor, float textSize) {
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Long text is limited to one line, at most 200dp wide, and ellipsized at the end; the
            // 5dp right padding separates it from the icon.
            textView.setMaxWidth(DisplayUtil.dip2px(getContext(), 200));
            textView.setPadding(0, 0, DisplayUtil.dip2px(getContext(), 5), 0);
            linearLayout.addView(textView, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (null != drawable) {
            ImageView imageView = new ImageView(getContext());

            //tint
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, iconColor);
            imageView.setImageDrawable(wrappedDrawable);

            // This addView overload takes width and height directly.
            linearLayout.addView(imageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Finds the center TextView once and caches it, so children reordered later are not seen.
     */
    private TextView getCenterTextView() {
        if (null == mCenterTextView) {
            // Without center text child 0 is the icon or missing, so the TextView is made first, as
            // for given text, in front of the icon; the caller sets its text right after.
            if (!(mCenter.getChildAt(0) instanceof TextView)) {
                initLayout(mCenter, null, " ", mCenterIconColor, mCenterTextColor, px2sp(mCenterTextSize));
            }
            // After the check above, child 0 is a TextView.
            mCenterTextView = (TextView) mCenter.getChildAt(0);
        }
        return mCenterTextView;
    }

    private ImageView getCenterImageView() {
        // The icon is child 1 only when text and icon both exist; with an icon and no text there
        // is one child, so this returns null until getCenterTextView inserts a text view.
        if (null == mCenterImageView && mCenter.getChildCount() >= 2) {
            mCenterImageView = (ImageView) mCenter.getChildAt(1);
        }
        return mCenterImageView;
    }

    public View getRightView() {
        return mRight;
    }

    public View getLeftView() {
        return mLeft;
    }

    public void setCenterTxt(@StringRes int textRes) {
        getCenterTextView().setText(textRes);
    }

    public void setCenterTxt(String centerTxt) {
        // Null or empty strings are ignored, so this overload cannot clear the title.
        if (TextUtils.isEmpty(centerTxt)) return;
        getCenterTextView().setText(centerTxt);
    }

    /**
     * 默认toggle效果
     */
    public void toggleCenterIconDefaultAnim() {
        ImageView imageView = getCenterImageView();
        if (null != imageView) {
            //旋转
            int current = (int) (imageView.getRotationX() / 180);
            current++;
            ViewCompat.animate(imageView).rotationX(180 * current).start();
        }
    }

    /**
     * 显示左上角返回键
     */
    public void showDisplayHomeAsUpEnabled() {
        // Runs only while the left slot is empty. The empty text means only the back icon, tinted
        // with colorPrimary, is added, so the zero text color and size are never used.
        if (mLeft.getChildCount() == 0) {
            initLayout(mLeft, ContextCompat.getDrawable(getContext(), R.drawable.ic_back), "",
                    ContextCompat.getColor(getContext(), R.color.colorPrimary), 0, 0);
        }
    }

    /**
     * 适用右边只有一个文本视图
     *
     * @param rightTxt
     */
    public void setRightTxt(String rightTxt) {
        // Acts only when the right slot holds exactly one child and that child is a TextView;
        // otherwise nothing changes.
        if (mRight.getChildCount() == 1) {
            View view = mRight.getChildAt(0);
            if (view instanceof TextView) {
                mTvRight = (TextView) view;
                mTvRight.setText(rightTxt);
            }
        }
    }

    /**
     * find view
     *
     * @param container
     * @param idRes
     * @return
     */
    private <T extends View> T findView(View container, @IdRes int idRes) {
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // result is assigned.
        return (T) container.findViewById(idRes);
    }
}
