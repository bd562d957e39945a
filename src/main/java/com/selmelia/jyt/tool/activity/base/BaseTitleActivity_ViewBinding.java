/*
 * Fills the title bar fields of a BaseTitleActivity by looking up each id in a source view and
 * checking its type, then clears them again on unbind. The one-argument constructor uses the
 * window's decor view as the source, so the layout must already be set. findRequiredViewAsType
 * throws when an id is missing or has the wrong type, naming the field in its message.
 */
package com.selmelia.jyt.tool.activity.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class BaseTitleActivity_ViewBinding implements Unbinder {
    private BaseTitleActivity target;

    @UiThread
    public BaseTitleActivity_ViewBinding(BaseTitleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseTitleActivity_ViewBinding(BaseTitleActivity target, View source) {
        this.target = target;

        target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", ImageButton.class);
        target.quickBtnArea = Utils.findRequiredViewAsType(source, R.id.quickBtnArea, "field 'quickBtnArea'", FrameLayout.class);
        target.quickBtn = Utils.findRequiredViewAsType(source, R.id.quickBtn, "field 'quickBtn'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", TextView.class);
        target.moreSelectLayout = Utils.findRequiredViewAsType(source, R.id.moreSelectLayout, "field 'moreSelectLayout'", RelativeLayout.class);
        target.moreImage = Utils.findRequiredViewAsType(source, R.id.moreImage, "field 'moreImage'", ImageView.class);
        target.frameHead = Utils.findRequiredViewAsType(source, R.id.frameHead, "field 'frameHead'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseTitleActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a second unbind hits the check above and throws
        // instead of clearing again.
        this.target = null;

        // Nulling each field drops the activity's references to the bound views.
        target.returnBtn = null;
        target.quickBtnArea = null;
        target.quickBtn = null;
        target.title = null;
        target.rightBtn = null;
        target.moreSelectLayout = null;
        target.moreImage = null;
        target.frameHead = null;
    }
}
