/*
 * Stand-in for the skin library's hook for views made in code (solid.ren.skinlibrary.IDynamicNewView).
 */
package solid.ren.skinlibrary;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

public interface IDynamicNewView {

    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);

    void dynamicAddView(View view, String attrName, int attrValueResId);

    void dynamicAddFontView(TextView textView);
}
