/*
 * Binds the views of JytChatLinkListActivity by id and releases them again. Either constructor
 * looks up each required view under the given root, the activity's decor view by default, and
 * stores it in the matching field. unbind clears its own target reference first, so a second call
 * throws, and then nulls every bound field so the views are no longer reachable through the
 * activity.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytChatLinkListActivity_ViewBinding implements Unbinder {
    private JytChatLinkListActivity target;

    @UiThread
    public JytChatLinkListActivity_ViewBinding(JytChatLinkListActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set before this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JytChatLinkListActivity_ViewBinding(JytChatLinkListActivity target,
                                               View source) {
        this.target = target;

        target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", RelativeLayout.class);
        target.searchEdText = Utils.findRequiredViewAsType(source, R.id.searchEdText, "field 'searchEdText'", EditText.class);
        target.cancelImg = Utils.findRequiredViewAsType(source, R.id.cancelImg, "field 'cancelImg'", ImageView.class);
        target.cancelText = Utils.findRequiredViewAsType(source, R.id.cancelText, "field 'cancelText'", TextView.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'emptyTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JytChatLinkListActivity target = this.target;
        // Rejects a second unbind once the target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headLayout = null;
        target.searchLayout = null;
        target.searchEdText = null;
        target.cancelImg = null;
        target.cancelText = null;
        target.recycleView = null;
        target.emptyTv = null;
    }
}
