/*
 * Supplies skin-dependent backgrounds, compound drawables, typefaces and colors for views. Static
 * helpers apply one value to any number of views, choose head backgrounds from a user's skin or a
 * given type, and map integer skin types to fixed ARGB colors through switches. Instance methods
 * need the Context given to the constructor. They load images from class-path resources, decoded
 * at extra-high density, and build press-swapping backgrounds, nine-patch drawables or
 * horizontally tiled bitmaps from them. Compound drawables come from SkinResourcesUtils and get
 * bounds set to their intrinsic size before they are used.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.LoginedUser;

import java.io.InputStream;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 相应风格选择
 *
 * @ClassName: SkinChooseUtil
 */
@SuppressWarnings("deprecation")
public class SkinChooseUtil {

    /**
     * The resources of this context decode every class-path image the instance methods load; the
     * static methods take their own context or none.
     */
    private Context context;

    public SkinChooseUtil(Context context) {
        this.context = context;
    }

    /**
     * 设置简单view的专用方法
     *
     * @param views
     */

    public static void setViewBackgroundColor(int color, View... views) {
        // A null or empty view list returns without effect, so callers may pass no views at all.
        if (views == null || views.length == 0) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            views[i].setBackgroundColor(color);
        }
    }

    /**
     * The same Drawable object is set as the background of each given view.
     */
    public static void setViewBackgroundDrawable(Drawable drawable, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            views[i].setBackgroundDrawable(drawable);
        }
    }

    /**
     * One listener instance is attached to each given view.
     */
    public static void setViewTouchListener(View.OnTouchListener listener, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            views[i].setOnTouchListener(listener);
        }
    }

    // 快捷菜单等view的专用方法
    /**
     * @param view
     * @param skinType
     * @param bgPath
     * @param pressBgPath
     */
    public void setQuickMenuItem(View view, final int skinType, final String bgPath,
                                 final String pressBgPath) {
        // Paths are built as "skin/type" + skinType + suffix: skinType 2 with bgPath "/a.png"
        // gives "skin/type2/a.png", which getDrawable(String) resolves on the class path.
        view.setBackgroundDrawable(getDrawable("skin/type" + skinType + bgPath));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Press shows the pressed image and release restores the normal one; other
                // actions, such as cancel, keep whichever image is current. Returning false leaves
                // the event unconsumed, so click handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundDrawable(getDrawable("skin/type" + skinType + pressBgPath));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundDrawable(getDrawable("skin/type" + skinType + bgPath));
                }
                return false;
            }
        });
    }

    /**
     * 动态修改头部，查询搜索功能的背景色
     *
     * @param context
     */
    public static void setHeadBackground(Context context, LoginedUser loginedUser, View headView) {
        Drawable drawable = getHeadDrawable(context, loginedUser);

        if (drawable != null) {
            setViewBackgroundDrawable(drawable, headView);
        }
    }

    public static Drawable getHeadDrawable(Context context, LoginedUser loginedUser) {
        int skinType = LoginedUser.SKIN_DEFAULT;

        // Only SKIN_BLUE selects the blue head shape; a null user or any other skin type falls
        // back to the default shape.
        if (loginedUser == null) {
            skinType = LoginedUser.SKIN_DEFAULT;
        } else if (loginedUser.getSkinType() == LoginedUser.SKIN_BLUE) {
            skinType = LoginedUser.SKIN_BLUE;
        }

        int resourceId = R.drawable.head_bg_shape;
        if (skinType == LoginedUser.SKIN_DEFAULT) {
            resourceId = R.drawable.head_bg_shape;
        } else {
            resourceId = R.drawable.head_bg_shape_blue;
        }

        // Resources.getDrawable(int) is deprecated, which is why the class suppresses deprecation
        // warnings.
        return context.getResources().getDrawable(resourceId);
    }

    /**
     * 动态修改头部，查询搜索功能的背景色
     *
     * @param context
     */
    public static void setHeadBackground(Context context, int type, View headView) {
        // A null head view ends early. In the blue branch, the five child views looked up below
        // must exist in headView, because their results are used without null checks.
        if (headView == null) {
            return;
        }
        Drawable drawable = null;
        // The blue skin also swaps the back-button image and sets white text on the left button,
        // the second return button, the title and the second right button. Other types only get
        // the default shape, and the children keep their current styling.
        if (type == LoginedUser.SKIN_BLUE) {
            drawable = context.getResources().getDrawable(R.drawable.head_bg_shape_blue);
            ImageView returnBtn = (ImageView) headView.findViewById(R.id.returnBtn1);
            returnBtn.setBackgroundResource(R.drawable.btn_office_back);
            TextView leftBtn = (TextView) headView.findViewById(R.id.leftBtn);
            leftBtn.setTextColor(Color.parseColor("#FFFFFF"));
            Button returnBtn2 = (Button) headView.findViewById(R.id.returnBtn2);
            returnBtn2.setTextColor(Color.parseColor("#FFFFFF"));
            TextView title = (TextView) headView.findViewById(R.id.title);
            title.setTextColor(Color.parseColor("#FFFFFF"));
            Button rightBtn2 = (Button) headView.findViewById(R.id.rightBtn2);
            rightBtn2.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            drawable = context.getResources().getDrawable(R.drawable.head_bg_shape);
        }

        if (drawable != null) {
            setViewBackgroundDrawable(drawable, headView);
        }
    }

    // ************************内部方法******************************
    private Drawable getDrawable(String path) {
        // The path goes through the class loader, so it names a class-path resource, not an
        // Android resource id or asset.
        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(path);
        TypedValue typedValue = new TypedValue();
        // Marking the value as extra-high density makes the framework scale the image to the
        // screen as it would an xhdpi resource.
        typedValue.density = DisplayMetrics.DENSITY_XHIGH;
        try {
            return Drawable.createFromResourceStream(context.getResources(), typedValue, inputStream, "", null);
        } finally {
            // The finally block closes the stream even when decoding throws.
            CloseUtils.closeQuietly(inputStream);
        }
    }

    private Bitmap getBitmap(String path) {
        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(path);
        TypedValue typedValue = new TypedValue();
        typedValue.density = DisplayMetrics.DENSITY_XHIGH;
        try {
            return BitmapFactory.decodeResourceStream(context.getResources(), typedValue, inputStream, null,
                    null);
        } finally {
            CloseUtils.closeQuietly(inputStream);
        }
    }

    public NinePatchDrawable getNinePatchDrawable(String path) {
        // A null bitmap means the resource was missing or could not be decoded, and null tells the
        // caller to use its default.
        Bitmap blueBitmap = getBitmap(path);

        if (blueBitmap == null) {// 有些地方没有该方案，用默认的
            return null;
        }
        byte[] chunk = blueBitmap.getNinePatchChunk();
        Rect r;
        try {
            // The chunk carries the stretch and padding data. If parsing it throws, zero padding
            // is used, so a drawable is still returned.
            NinePatchChunk ninePatchChunk = NinePatchChunk.deserialize(chunk);
            r = ninePatchChunk.mPaddings;
        } catch (Exception e) {
            e.printStackTrace();
            r = new Rect();
        }
        return new NinePatchDrawable(context.getResources(), blueBitmap, chunk, r, "");
    }

    public Bitmap createRepeaterReturnBitmap(int repeaterWidth, String path) {

        Bitmap blueBitmap = getBitmap(path);

        if (blueBitmap == null) {// 有些地方没有该方案，用默认的
            return null;
        }
        // Ceiling division gives the tile count, so a partial last tile still fills the width. A
        // width of 100 with tiles 30 wide gives (100+29)/30 = 4 tiles, drawn at x 0, 30, 60 and
        // 90, with the last one clipped at the bitmap edge.
        int count = (repeaterWidth + blueBitmap.getWidth() - 1) / blueBitmap.getWidth();

        // 创建一个指定宽度，高度的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(repeaterWidth, blueBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(blueBitmap, i * blueBitmap.getWidth(), 0, null);
        }
        return newBitmap;
    }

    public Drawable createRepeater(int repeaterWidth, String path) {
        Bitmap blueBitmap = getBitmap(path);

        // A zero-width tile also returns null here, which keeps the ceiling division below from
        // dividing by zero.
        if (blueBitmap == null || blueBitmap.getWidth() == 0) {// 有些地方没有该方案，用默认的
            return null;
        }
        int count = (repeaterWidth + blueBitmap.getWidth() - 1) / blueBitmap.getWidth();

        // 创建一个指定宽度，高度的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(repeaterWidth, blueBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(blueBitmap, i * blueBitmap.getWidth(), 0, null);
        }

        // The tiled bitmap is wrapped with this context's resources, so it is sized for the
        // display density.
        return new BitmapDrawable(context.getResources(), newBitmap);
    }

    public static void setTypeFace(Typeface typeface, TextView... views) {

        // The same typeface goes to each given view; the array and its elements must be non-null.
        for (int i = 0; i < views.length; i++) {
            views[i].setTypeface(typeface);
        }
    }

    public static <T extends TextView> void setDrawableLeft(T textView, int resId) {

        // The drawable is loaded even when textView is null, and in that case nothing is applied.
        // Its bounds are already set, which setCompoundDrawables relies on.
        Drawable drawable = getDrawable(resId);
        if (textView != null)
            textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static <T extends TextView> void setDrawableTop(T textView, int resId) {

        // Same flow as setDrawableLeft, placing the drawable in the top slot.
        Drawable drawable = getDrawable(resId);
        if (textView != null)
            textView.setCompoundDrawables(null, drawable, null, null);
    }

    public static <T extends TextView> void setDrawableRight(T textView, int resId) {

        // Same flow as setDrawableLeft, placing the drawable in the right slot.
        Drawable drawable = getDrawable(resId);
        if (textView != null)
            textView.setCompoundDrawables(null, null, drawable, null);

    }

    private static Drawable getDrawable(int resId) {

        // SkinResourcesUtils resolves the id for the current skin. Bounds are set to the intrinsic
        // width and height because setCompoundDrawables uses the drawable's bounds as given.
        Drawable drawable = SkinResourcesUtils.getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    // 底部文字颜色
    public static int getFooterTextColor(int type) {

        // Types 1 through 7 map to fixed opaque ARGB values, with 5 and 6 sharing one value. Any
        // other type, including 0 or a negative number, keeps 0XFFACACAC.
        int color = 0XFFACACAC;
        switch (type) {
            case 1:
                color = 0XFF818181;
                break;
            case 2:
                color = 0XFF606060;
                break;
            case 3:
                color = 0XFF999999;
                break;
            case 4:
                color = 0XFF7D1A46;
                break;
            case 5:
                color = 0XFFFFFFFF;
                break;
            case 6:
                color = 0XFFFFFFFF;
                break;
            case 7:
                color = 0XFF818181;
                break;
            default:
                break;
        }
        return color;
    }

    // 底部文字点击效果颜色
    public static int getFooterTextSelColor(int type) {

        // Types 4, 5 and 6 all map to 0XFFFFFFFF. Unmapped types keep 0XFF0EC587.
        int color = 0XFF0EC587;
        switch (type) {
            case 1:
                color = 0XFF3596DD;
                break;
            case 2:
                color = 0XFF1687F0;
                break;
            case 3:
                color = 0XFF37B097;
                break;
            case 4:
                color = 0XFFFFFFFF;
                break;
            case 5:
                color = 0XFFFFFFFF;
                break;
            case 6:
                color = 0XFFFFFFFF;
                break;
            case 7:
                color = 0XFF1687F0;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * 主页弹出分享布局的背景色
     *
     * @return
     */
    public static int getTopPopupBgColor(int type) {
        // Only types 1 to 6 are mapped. Type 7 and any other value fall through the switch and
        // keep the initial 0XFF0EC587.
        int color = 0XFF0EC587;
        switch (type) {
            case 1:
                color = 0XFF49A0E0;
                break;
            case 2:
                color = 0XFF10B054;
                break;
            case 3:
                color = 0XFF1BB493;
                break;
            case 4:
                color = 0XFFFF8AA1;
                break;
            case 5:
                color = 0XFF016EBF;
                break;
            case 6:
                color = 0XFFFF85B9;
                break;
        }
        return color;
    }

    /**
     * 主页弹出分享布局的线的颜色
     *
     * @return
     */
    public static int getTopPopupBgLineColor(int type) {
        // Types 1 to 6 each have their own line color; any other type keeps 0XFF626262.
        int color = 0XFF626262;
        switch (type) {
            case 1:
                color = 0XFF53ADEF;
                break;
            case 2:
                color = 0XFF04A749;
                break;
            case 3:
                color = 0XFF16AA8B;
                break;
            case 4:
                color = 0XFFFF7B96;
                break;
            case 5:
                color = 0XFF0066B2;
                break;
            case 6:
                color = 0XFFFF90BF;
                break;
        }
        return color;
    }

    /**
     * 主页弹出分享布局按下时的背景色
     *
     * @return
     */
    public static int getTopPopupBgPressColor(int type) {
        // Types 1 to 6 each have a pressed color; any other type keeps 0XFF10AC77.
        int color = 0XFF10AC77;
        switch (type) {
            case 1:
                color = 0XFF2E8BDD;
                break;
            case 2:
                color = 0XFF1CBF61;
                break;
            case 3:
                color = 0XFF0AA988;
                break;
            case 4:
                color = 0XFFFF9CAF;
                break;
            case 5:
                color = 0XFF0166B1;
                break;
            case 6:
                color = 0XFFFF9EC8;
                break;
        }
        return color;
    }
}
