/*
 * Wires AssistantFragment's assistantLayout field to the view with id assistantLayout inside the
 * given root view, and clears that field again on unbind.
 */
package com.selmelia.jyt.sdk.fragment.msg;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.view.AssistantLayout;

public class AssistantFragment_ViewBinding implements Unbinder {
    private AssistantFragment target;

    @UiThread
    public AssistantFragment_ViewBinding(AssistantFragment target, View source) {
        this.target = target;

        // Throws if no view with this id exists under source or if it is not an AssistantLayout,
        // naming the field in the message.
        target.assistantLayout = Utils.findRequiredViewAsType(source, R.id.assistantLayout, "field 'assistantLayout'", AssistantLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssistantFragment target = this.target;
        // Unbinding is allowed once; target is nulled on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.assistantLayout = null;
    }
}
