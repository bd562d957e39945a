/*
 * Stand-in for the skin library's settings (solid.ren.skinlibrary.SkinConfig). As in the library
 * by default, the status bar colour is not skinned.
 */
package solid.ren.skinlibrary;

public class SkinConfig {

    /** The layout attribute namespace of skin:enable. */
    public static final String NAMESPACE = "http://schemas.android.com/android/skin";
    public static final String ATTR_SKIN_ENABLE = "enable";

    private static boolean canChangeStatusColor = false;

    public static boolean isCanChangeStatusColor() {
        return canChangeStatusColor;
    }
}
