/*
 * Stand-in for the skin library's attribute of a view made in code (solid.ren.skinlibrary.attr.base.DynamicAttr).
 */
package solid.ren.skinlibrary.attr.base;

public class DynamicAttr {

    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
