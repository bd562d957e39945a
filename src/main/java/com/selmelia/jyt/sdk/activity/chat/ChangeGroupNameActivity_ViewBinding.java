/*
 * Attaches the four view fields of ChangeGroupNameActivity to views found by ID, either in the
 * activity window's decor view or in a given root view. unbind clears those fields again.
 * findRequiredViewAsType fails at once when an ID is missing from the layout or points to a view
 * of another type.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.DelEditText;

public class ChangeGroupNameActivity_ViewBinding implements Unbinder {
    private ChangeGroupNameActivity target;

    @UiThread
    public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity target) {
        // With no root view given, the search starts at the window's decor view, which covers the
        // whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeGroupNameActivity_ViewBinding(ChangeGroupNameActivity target, View source) {
        this.target = target;

        target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn2, "field 'rightBtn'", Button.class);
        target.contentEditText = Utils.findRequiredViewAsType(source, R.id.contentEt, "field 'contentEditText'", DelEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeGroupNameActivity target = this.target;
        // Bindings can be cleared only once; the target is nulled first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references stops the activity from holding on to views after unbinding.
        target.returnBtn = null;
        target.title = null;
        target.rightBtn = null;
        target.contentEditText = null;
    }
}
