/*
 * Stand-in for the skin library's fragment base (solid.ren.skinlibrary.base.SkinBaseFragment),
 * which no registry serves. A support Fragment: its views are inflated through the host
 * activity's inflater, so the activity's SkinInflaterFactory skins them.
 */
package solid.ren.skinlibrary.base;

import android.support.v4.app.Fragment;

public class SkinBaseFragment extends Fragment {
}
