/*
 * Stand-in for the skin library's inflater factory (solid.ren.skinlibrary.loader.SkinInflaterFactory),
 * which no registry serves. As in the library, it creates the views a layout marks with
 * skin:enable="true", records their background/textColor/src resources (and those added in code),
 * and applySkin() sets them again from SkinManager. Skin fonts are not part of the stand-in.
 */
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.attr.base.DynamicAttr;
import solid.ren.skinlibrary.utils.SkinL;

public class SkinInflaterFactory implements LayoutInflaterFactory {

    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private static final List<String> SKIN_ATTRS = java.util.Arrays.asList("background", "textColor", "src");

    private final Map<View, List<DynamicAttr>> skinViews = new LinkedHashMap<>();

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!attrs.getAttributeBooleanValue(SkinConfig.NAMESPACE, SkinConfig.ATTR_SKIN_ENABLE, false)) {
            return null;
        }
        View view = createView(context, name, attrs);
        if (view == null) {
            return null;
        }
        List<DynamicAttr> skinAttrs = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String value = attrs.getAttributeValue(i);
            if (SKIN_ATTRS.contains(attrs.getAttributeName(i)) && value != null && value.startsWith("@")) {
                try {
                    int id = Integer.parseInt(value.substring(1));
                    if (id != 0) {
                        skinAttrs.add(new DynamicAttr(attrs.getAttributeName(i), id));
                    }
                } catch (NumberFormatException e) {
                    SkinL.i("SkinInflaterFactory", "not a resource id: " + value);
                }
            }
        }
        if (!skinAttrs.isEmpty()) {
            skinViews.put(view, skinAttrs);
        }
        return view;
    }

    private View createView(Context context, String name, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') != -1) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // next prefix
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            SkinL.i("SkinInflaterFactory", "cannot create " + name + ": " + e);
        }
        return null;
    }

    public void applySkin() {
        for (Map.Entry<View, List<DynamicAttr>> e : skinViews.entrySet()) {
            for (DynamicAttr attr : e.getValue()) {
                apply(e.getKey(), attr);
            }
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        List<DynamicAttr> attrs = skinViews.get(view);
        if (attrs == null) {
            attrs = new ArrayList<>();
            skinViews.put(view, attrs);
        }
        for (DynamicAttr attr : pDAttrs) {
            attrs.add(attr);
            apply(view, attr);
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        dynamicAddSkinEnableView(context, view, Collections.singletonList(new DynamicAttr(attrName, attrValueResId)));
    }

    /** Skin fonts are not part of the stand-in, so a text view keeps its font. */
    public void dynamicAddFontEnableView(TextView textView) {
    }

    public void removeSkinView(View view) {
        skinViews.remove(view);
    }

    public void clean() {
        skinViews.clear();
    }

    private static void apply(View view, DynamicAttr attr) {
        SkinManager skin = SkinManager.getInstance();
        if ("background".equals(attr.attrName)) {
            if ("color".equals(view.getResources().getResourceTypeName(attr.refResId))) {
                view.setBackgroundColor(skin.getColor(attr.refResId));
            } else {
                view.setBackground(skin.getDrawable(attr.refResId));
            }
        } else if ("textColor".equals(attr.attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(skin.getColorStateList(attr.refResId));
        } else if ("src".equals(attr.attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(skin.getDrawable(attr.refResId));
        }
    }
}
